// Stand-in for the screen projection SDK's (com.hpplay) UPnP event properties; only its type is used.
package com.hpplay.upnp.event;

public class EventProperties {
}
