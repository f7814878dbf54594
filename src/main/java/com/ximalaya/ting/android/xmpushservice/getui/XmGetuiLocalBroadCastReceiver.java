/*
 * Receives the broadcasts sent by XmGeTuiIntentService and acts on the event-name extra. A
 * client-id event registers the id with the push manager. A notification-arrived event is passed
 * to the manager's notification listener when one is set. Broadcasts with another action or
 * without the extra are ignored.
 */
package com.ximalaya.ting.android.xmpushservice.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmpushservice.ModuleTrackType;
import com.ximalaya.ting.android.xmutil.log.LogHelper;

import push.sdk.core.internal.manager.GetuiBroadcastConstants;
import push.sdk.core.internal.manager.XmPushManager;

/**
 * 接收个推回调转发的本地广播，处理clientid绑定和通知到达
 */
public class XmGetuiLocalBroadCastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null || TextUtils.isEmpty(intent.getAction())) return;

        if (GetuiBroadcastConstants.ACTION.equals(intent.getAction())) {
            String extra = intent.getStringExtra(GetuiBroadcastConstants.EXTRA_KEY);
            if (extra == null) return;

            if (extra.equals("onReceiveClientId")) {
                String clientid = intent.getStringExtra(GetuiBroadcastConstants.EXTRA_CLIENT_ID);
                if(TextUtils.isEmpty(clientid)){
                    // An empty id is only logged for tracking. Registration below still runs with
                    // it.
                    ModuleTrackType.BIND_GETUI_LOG.log(XmGetuiLocalBroadCastReceiver.class.getSimpleName(),"getui clientid empty");
                }
                LogHelper.getLog("xmpushservice").debug("XmPushManager","XmGetuiLocalBroadCastReceiver clientid -> " + clientid);
                // registerClient is called with whatever id arrived, even null or empty.
                XmPushManager.getInstance().registerClient(1, context, clientid, null, null, null);
            } else if (extra.equals("onNotificationMessageArrived")) {
                // Nothing happens when no notification listener is registered.
                if( XmPushManager.getInstance().getNotificationListener() != null ){
                    XmPushManager.getInstance().getNotificationListener().onNotificationArrived(context);
                }
            }
        }
    }
}
