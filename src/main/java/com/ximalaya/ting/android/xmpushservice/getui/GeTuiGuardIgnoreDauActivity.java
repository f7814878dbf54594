/*
 * Notifies the push manager's guard listener of a successful guard when the activity is created,
 * if a listener is registered, and then passes itself to the GeTui service manager's
 * activity-create hook.
 */
package com.ximalaya.ting.android.xmpushservice.getui;

import android.app.Activity;
import android.os.Bundle;

import com.igexin.sdk.GTServiceManager;
import com.ximalaya.ting.android.xmpushservice.IPushGuardListener;

import push.sdk.core.internal.manager.XmPushManager;

/**
 * 个推保活，忽略dau
 */
public class GeTuiGuardIgnoreDauActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IPushGuardListener listener = XmPushManager.getInstance().getGuardListener();
        if(listener != null){
            listener.onGuardSuccess();
        }
        GTServiceManager.getInstance().onActivityCreate(this);
    }
}
