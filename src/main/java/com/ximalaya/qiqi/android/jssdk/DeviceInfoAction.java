/*
 * Answers a JS bridge call with a single JSON object describing the screen, device, OS, app
 * version, device token and night mode. The values come from the application context's resources,
 * configuration and Build fields. A JSON put failure turns the whole answer into a failure.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talreto.common.android.lib.util.UtilScreen;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息的JSAction
 */
public class DeviceInfoAction extends BaseJsSdkAction {

    /**
     * The night bits of uiMode are masked out; any value other than YES, including undefined,
     * counts as light.
     */
    private boolean isDarkMode() {
        int currentNightMode = MainApplication.Companion.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                return true;
        }
        return false;
    }

    @Override
    public void doAction(IJsSdkContainer jsSdkContainer, JSONObject data, AsyncCallback callback, String jsApi) {
        super.doAction(jsSdkContainer, data, callback, jsApi);
        JSONObject jsonObject = new JSONObject();
        try {
            DisplayMetrics displayMetrics = MainApplication.Companion.getContext().getResources().getDisplayMetrics();
            // The status bar height is divided by density, for example 72 at density 3.0 gives
            // 24.0, and it is sent as the string "24.0".
            float statusBarHeight = UtilScreen.INSTANCE.getStatusBarHeight() / displayMetrics.density;
            jsonObject.put("statusBarHeight", statusBarHeight+"");
            // Width and height are raw pixel counts sent as numbers, unlike statusBarHeight and
            // pixelRatio, which are sent as strings.
            jsonObject.put("screenWidth", displayMetrics.widthPixels);
            jsonObject.put("screenHeight", displayMetrics.heightPixels);
            jsonObject.put("pixelRatio", "" + displayMetrics.density);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            jsonObject.put("osVersion", "" + Build.VERSION.SDK_INT);
            // A fixed literal, not read from the installed package.
            jsonObject.put("appVersion", "4.7.9");
            String uuid = MainApplication.Companion.getContext().deviceToken();
            jsonObject.put("uuid", uuid);
            // The same device token is reported under both uuid and idfa.
            jsonObject.put("idfa", uuid);
            jsonObject.put("deviceType", "android");
            jsonObject.put("darkMode",isDarkMode()+"");
            callback.callback(NativeResponse.success(jsonObject));
        } catch (JSONException e) {
            callback.callback(NativeResponse.fail(-1L, e.getMessage()));
            e.printStackTrace();
        }
    }
}
