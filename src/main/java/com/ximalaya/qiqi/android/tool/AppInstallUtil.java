package com.ximalaya.qiqi.android.tool;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ximalaya.qiqi.android.MainApplication;

import config.WeChatConfig;

/**
 * 描述:  检测安装util<br/>
 */

public class AppInstallUtil {

    /**
     * Checks if alipay is installed.
     *
     * @return true if alipay is installed
     */
    public static boolean isAlipayInstalled() {
        // Alipay is detected by whether any activity handles its URI scheme, not by package name.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(MainApplication.Companion.getApplication().getPackageManager());
        return componentName != null;
    }


    /**
     * Checks if wechat is installed.
     *
     * @return true if wechat is installed
     */
    public static boolean isWeChatInstalled() {
        // Asks the WeChat SDK, created with this app's WeChat app id.
        IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.Companion.getApplication(), WeChatConfig.APP_ID);
        return api.isWXAppInstalled();
    }
}
