/*
 * Holds a string value plus a QueryListener and QueryResponse, each with a plain getter and
 * setter. The value starts as an empty string rather than null, while the listener and response
 * stay null until set.
 */
package com.hpplay.upnp.xml;

import com.hpplay.upnp.control.QueryListener;
import com.hpplay.upnp.control.QueryResponse;

public class QueryXmlElement extends UpnpXmlElement {
	private String value = "";
	private QueryListener queryListener = null;
	private QueryResponse queryResponse = null;

	public QueryListener getQueryListener() {
		return queryListener;
	}

	public QueryResponse getQueryResponse() {
		return queryResponse;
	}

	public String getValue() {
		return value;
	}

	public void setQueryListener(QueryListener queryListener) {
		this.queryListener = queryListener;
	}

	public void setQueryResponse(QueryResponse queryResponse) {
		this.queryResponse = queryResponse;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
