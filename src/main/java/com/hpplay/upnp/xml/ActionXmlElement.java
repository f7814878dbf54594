/*
 * Pairs a ControlAction with its ActionListener on top of UpnpXmlElement; both start null and are
 * only stored and returned.
 */
package com.hpplay.upnp.xml;

import com.hpplay.upnp.control.ActionListener;
import com.hpplay.upnp.control.ControlAction;

public class ActionXmlElement extends UpnpXmlElement {
	private ActionListener listener = null;
	private ControlAction action = null;

	public ActionListener getListener() {
		return listener;
	}

	public ControlAction getAction() {
		return action;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void setAction(ControlAction action) {
		this.action = action;
	}
}
