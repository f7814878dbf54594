// Stand-in for the screen projection SDK's (com.hpplay) UPnP XML element, the base of the
// project's upnp.xml element classes; they use none of its members.
package com.hpplay.upnp.xml;

public class UpnpXmlElement {
}
