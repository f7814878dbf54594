// Stand-in for the screen projection SDK's (com.hpplay) record of one cast session, given to the
// player listener.
package com.hpplay.sdk.source.bean;

public class CastBean {
    public String url;
    public int castType;
}
