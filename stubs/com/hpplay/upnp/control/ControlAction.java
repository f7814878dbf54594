// Stand-in for the screen projection SDK's (com.hpplay) UPnP control action; only its type is used.
package com.hpplay.upnp.control;

public class ControlAction {
}
