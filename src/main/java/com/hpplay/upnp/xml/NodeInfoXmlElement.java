/*
 * Carries a Node together with its title, description, timestamp, property map and event
 * properties. The property map and event object are created once per instance and have no setters,
 * so callers change them through the returned references. Title and description start as empty
 * strings, node as null and timestamp as zero.
 */
package com.hpplay.upnp.xml;

import com.hpplay.util.PropertyMap;
import com.hpplay.xml.Node;
import com.hpplay.upnp.event.EventProperties;

public class NodeInfoXmlElement extends UpnpXmlElement {
	private PropertyMap properties = new PropertyMap();
	private Node node = null;
	private EventProperties event = new EventProperties();
	private String title = "";
	private String description = "";
	private long timestamp = 0;

	public PropertyMap getProperties() {
		return (properties);
	}

	public String getTitle() {
		return (title);
	}

	public Node getNode() {
		return (node);
	}

	public String getDescription() {
		return (description);
	}

	public EventProperties getEvent() {
		return (event);
	}

	public long getTimestamp() {
		return (timestamp);
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
