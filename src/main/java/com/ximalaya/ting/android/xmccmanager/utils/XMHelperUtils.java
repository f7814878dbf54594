/*
 * Builds diagnostic strings from the device model, OS version, hot-update resource version and a
 * fixed engine version, and forwards log lines to XMCCLogHelper. writeLog logs locally, then
 * reflectively calls handleSeExceptionCallback with the message prefixed by buildMessage, which
 * queries the XMCCManager singleton for the current bundle's version.
 */
package com.ximalaya.ting.android.xmccmanager.utils;

import android.os.Build;
import android.util.Log;

import com.ximalaya.ting.android.xmccmanager.XMCCManager;
import com.ximalaya.ting.android.xmccmanager.bean.CocosBean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.vallefen.xmccengine.XMCCLogHelper;

public class XMHelperUtils {
    private static final String TAG = "XMHelperUtils";

    public static String buildMessage(String msg) {
        // getResourceVersion may return null, which string concatenation renders as "null".
        return getDeviceInfo() + ", resVersion = " + getResourceVersion() + ", cocosVersion = " + getEngineVersion() +", " + msg;
    }

    public static String getDeviceInfo() {
        String deviceInfo = "";
        try {
            String deviceType = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            Map<String, String> param = new HashMap();
            param.put("deviceType", deviceType);
            param.put("osVersion", osVersion);
            // Yields a two-key JSON object such as {"deviceType":"...","osVersion":"..."}; any
            // exception leaves the empty string.
            deviceInfo = new JSONObject(param).toString();
        } catch (Exception e) {
            Log.d(TAG, "getDeviceInfo fail");
            e.printStackTrace();
        }

        return deviceInfo;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getEngineVersion() {
        return "2.4.2";
    }

    public static String getResourceVersion() {
        try {
            CocosBean cocosBean = XMCCManager.getInstance().getCocosBean();
            // Returns "" when no bean or bundle name is set; null is returned only after an
            // exception.
            if (cocosBean == null) return "";
            String resourceFileName = cocosBean.getBundleName();
            if (resourceFileName == null) return "";
            return XMCCManager.getInstance().getHotUpdateVersion(resourceFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeLog(String func, String msg) {
        Log.d(func, msg);

        Class<?> logClass = XMCCLogHelper.class;
        try {
            // getMethod finds only public methods and throws NoSuchMethodException when absent,
            // which the catch below absorbs.
            Method handleSeExceptionCallback = logClass.getMethod("handleSeExceptionCallback", String.class, String.class, String.class);
            if (handleSeExceptionCallback == null) return;
            // The null receiver means the target is invoked as a static method, with an empty
            // third argument.
            handleSeExceptionCallback.invoke(null, func, buildMessage(msg), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
