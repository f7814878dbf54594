/*
 * Adds one string value, empty by default, to UpnpXmlElement.
 */
package com.hpplay.upnp.xml;

public class ValueXmlElement extends UpnpXmlElement {
	private String value = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
