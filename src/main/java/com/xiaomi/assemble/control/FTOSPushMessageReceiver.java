/*
 * Receives regId callbacks from the PushClient receiver base and forwards any non-empty regId to
 * the same three places as FTOSPushManager.registerSuccess, using the "VV_" prefix for the
 * third-token service.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.FTOSPushHelper;
import com.ximalaya.ting.android.xmpushservice.ManufacturerType;
import com.ximalaya.ting.android.xmpushservice.getui.XmGeTuiRegisterThirdTokenService;

import push.sdk.core.internal.manager.XmPushManager;

public class FTOSPushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = FTOSPushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.i(TAG, "vivo push onReceiveRegId regId = " + regId);

        // A null or empty regId is only logged.
        if (!TextUtils.isEmpty(regId)) {
            FTOSPushHelper.uploadToken(context,regId);
            XmPushManager.getInstance().saveToken(context, ManufacturerType.TYPE_VIVO, regId);
            XmGeTuiRegisterThirdTokenService.sendThirdToken(context, "VV_" + regId);
        }
    }
}
