/*
 * Handles the page's request call by choosing GET, POST or PUT from its type field and passing the
 * call to the matching OldBaseHttpAction method.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public class RequestAction extends OldBaseHttpAction {
	@Override
	public void doAction(IHybridContainer container, JSONObject params, BaseJsSdkAction.AsyncCallback asyncCallback, Component component, String str) {
		super.doAction(container, params, asyncCallback, component, str);
		String type = params.optString("type", "GET");
		char methodIndex = 65535;
		int hashCode = type.hashCode();
		// Each hash test is followed by an exact equals check, so only the upper-case names GET,
		// POST and PUT are dispatched. type defaults to GET when absent; any other value leaves
		// methodIndex at 65535 and starts no request.
		if (hashCode != 70454) {
			if (hashCode != 79599) {
				if (hashCode == 2461856 && type.equals("POST")) {
					methodIndex = 1;
				}
			} else if (type.equals("PUT")) {
				methodIndex = 2;
			}
		} else if (type.equals("GET")) {
			methodIndex = 0;
		}
		if (methodIndex == 0) {
			httpGet(container, params, asyncCallback, component, str);
		} else if (methodIndex == 1) {
			httpPost(container, params, asyncCallback, component, str);
		} else if (methodIndex == 2) {
			httpPut(container, params, asyncCallback, component, str);
		}
	}
}
