/*
 * Returns a xuid ticket to the web page for a given "attr" value. doAction requires params to
 * contain "attr" and asks XuidFacade.checkTicket for a ticket. It answers with code -2 for bad
 * input or a JSON failure, and with -1 when no ticket comes back. On success the ticket is placed
 * both under data.ticket and at the top level next to ret 0, so callers reading either shape find
 * it.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.xmutil.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.xuid.XuidFacade;

/**
 * 获取xuid ticket
 */
public class GetXuidTicketAction extends BaseAction {

    public GetXuidTicketAction() {
    }

    @Override
    public void doAction(final IHybridContainer container, JSONObject params, final BaseJsSdkAction.AsyncCallback callback, Component component, String compId) {
        super.doAction(container, params, callback, component, compId);
        // The full params are logged only in debug builds.
        if (ConstantsOpenSdk.isDebug) {
            Logger.d(TAG, "doAction: " + params);
        }

        // has() checks presence only, so any value stored under attr, including an empty string,
        // passes on to checkTicket.
        if (params == null || !params.has("attr")) {
            callback.callback(NativeResponse.fail(-2L, "参数错误"));
            return;
        }

        String attr = params.optString("attr");
        String ticket = XuidFacade.checkTicket(attr);
        // A null from checkTicket is the only failure signal checked here; any non-null string,
        // even an empty one, is returned as the ticket.
        if (ticket == null) {
            callback.callback(NativeResponse.fail(-1L, "获取xuid ticket失败"));
            return;
        }

        try {
            JSONObject ret = new JSONObject();
            ret.put("ret", 0);
            JSONObject data = new JSONObject();
            data.put("ticket", ticket);
            ret.put("data", data);
            ret.put("ticket", ticket);
            callback.callback(NativeResponse.success(0L, ret));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.callback(NativeResponse.fail(-2L, "获取xuid ticket Json失败"));
        }

    }

    /**
     * Returns false, as the other BaseAction subclasses in this package also do.
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    /**
     * Log tag, used only when ConstantsOpenSdk.isDebug is set.
     */
    public static final String TAG = "get_xuid_ticket_action";
}
