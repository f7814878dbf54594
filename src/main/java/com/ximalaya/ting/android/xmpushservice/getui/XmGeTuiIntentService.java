/*
 * Receives GeTui SDK callbacks. Most callbacks are only logged, and the click callback does
 * nothing. The client-id and notification-arrived callbacks are sent on as broadcasts with the
 * shared action constant and an event-name extra, which XmGetuiLocalBroadCastReceiver switches on.
 * Each broadcast requires a permission built from the package name plus a fixed suffix, so only
 * holders of that permission receive it.
 */
package com.ximalaya.ting.android.xmpushservice.getui;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ximalaya.ting.android.xmutil.log.LogHelper;

import push.sdk.core.internal.manager.GetuiBroadcastConstants;

public class XmGeTuiIntentService extends GTIntentService {

    public String logTag = "GetuiXmPushManager";

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogHelper.getLog("xmpushservice").debug(logTag,"onReceiveMessageData");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        try {
            // 通过本地广播转发给接收者处理
            Intent intent = new Intent();
            // The literal under EXTRA_KEY must match the string the receiver compares against, or
            // the event is silently dropped there.
            intent.setAction(GetuiBroadcastConstants.ACTION);
            intent.putExtra(GetuiBroadcastConstants.EXTRA_KEY, "onReceiveClientId");
            intent.putExtra(GetuiBroadcastConstants.EXTRA_CLIENT_ID, clientid);
            // The client id travels in its own extra. Any exception from building or sending the
            // broadcast is printed and swallowed, so the SDK callback never fails.
            context.sendBroadcast(intent, context.getPackageName() + GetuiBroadcastConstants.PERMISSION_SUFFIX);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogHelper.getLog("xmpushservice").debug(logTag,"onReceiveOnlineState -> " + (online?"online":"offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogHelper.getLog("xmpushservice").debug(logTag,"onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // A null message returns before logging or broadcasting, so listeners get no arrival event
        // for it.
        if(msg == null)
            return;
        LogHelper.getLog("xmpushservice")
                 .debug(logTag,"onNotificationMessageArrived -> " + "appid = " + msg.getAppid() +
                        "\ntaskid = " + msg.getTaskId() +
                        "\nmessageid = " + msg.getMessageId() +
                        "\npkg = " + msg.getPkgName() +
                        "\ncid = " + msg.getClientId() +
                        "\ntitle = " + msg.getTitle() +
                        "\ncontent = " + msg.getContent()
                 );

        try {
            // 通过本地广播转发给接收者处理
            Intent intent = new Intent();
            // Only the event name is sent, with no message details, so the receiver learns that a
            // notification arrived but not which one.
            intent.setAction(GetuiBroadcastConstants.ACTION);
            intent.putExtra(GetuiBroadcastConstants.EXTRA_KEY, "onNotificationMessageArrived");
            context.sendBroadcast(intent, context.getPackageName() + GetuiBroadcastConstants.PERMISSION_SUFFIX);
        } catch (Throwable e) {
            // Throwable is caught here, wider than the Exception caught in onReceiveClientId.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogHelper.getLog("xmpushservice").debug(logTag,"onReceiveServicePid -> " + pid);
    }
}
