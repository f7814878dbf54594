/*
 * Passes a vendor-channel push token to GeTui's assist message manager through a started service.
 * sendThirdToken starts this service with the token in the "tokenId" extra. onStartCommand wraps a
 * non-empty token in a "token" MessageBean and queues it. Binding always returns null.
 */
package com.ximalaya.ting.android.xmpushservice.getui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.igexin.assist.MessageBean;
import com.igexin.assist.action.MessageManger;
import com.ximalaya.ting.android.xmutil.log.LogHelper;

/**
 * 厂商通道透传token上传服务
 */
public class XmGeTuiRegisterThirdTokenService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void sendThirdToken(Context context, String thirdToken){
        try {
            Intent servIntent = new Intent();
            servIntent.setClass(context, XmGeTuiRegisterThirdTokenService.class);
            servIntent.putExtra("tokenId",thirdToken);
            // Any failure while starting the service is printed and swallowed, so callers never
            // see it. The token is logged only after startService returns.
            context.startService(servIntent);
            LogHelper.getLog("xmpushservice").debug("GetuiXmPushManager","ThirdToken -> " + thirdToken);
        }catch (Throwable e){e.printStackTrace();}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, and so is an empty or missing token, so no MessageBean is
        // queued in those cases.
        if(intent != null){
            String thirdToken = intent.getStringExtra("tokenId");
            try{
                if(!TextUtils.isEmpty(thirdToken)) {
                    MessageBean messageBean = new MessageBean(this, "token", thirdToken);
                    MessageManger.getInstance().addMessage(messageBean);// 透传ID
                }
            }catch (Exception e){e.printStackTrace();}
        }
        // 2 is Service.START_NOT_STICKY: if the process is killed, the service is not restarted
        // and the token is not redelivered.
        return 2;
    }
}
