// Stand-in for the screen projection SDK's (com.hpplay) UPnP query listener; only its type is used.
package com.hpplay.upnp.control;

public interface QueryListener {
}
