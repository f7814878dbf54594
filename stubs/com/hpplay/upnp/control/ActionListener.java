// Stand-in for the screen projection SDK's (com.hpplay) UPnP action listener; only its type is used.
package com.hpplay.upnp.control;

public interface ActionListener {
}
