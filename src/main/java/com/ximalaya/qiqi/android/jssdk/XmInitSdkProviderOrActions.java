/*
 * Registers the app's JS SDK providers with the base initializer under ten module names, from
 * account to statistic. Each module name a page uses is mapped to its provider class when this
 * object is constructed with the application.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.app.Application;

import com.ximalaya.ting.android.hybridview.provider.JsSdkInitProviderOrActions;

public class XmInitSdkProviderOrActions extends JsSdkInitProviderOrActions {


    public XmInitSdkProviderOrActions(Application application) {
        super(application);
        addProvider("account", JsSdkAccountProvider.class);// 帐号信息
        addProvider("util", JsSdkXmUtilProvider.class);// 工具模块
        addProvider("net", JsSdkNetProvider.class);// 网络模块
        addProvider("nav", JsSdkNavProvider.class);// 导航模块
        addProvider("ui", JsSdkUIProvider.class);// ui模块
        addProvider("page", JsSdkPageProvider.class);// 页面模块
        addProvider("payment", JsSdkPayProvider.class);// 支付模块
        addProvider("device", JsSdkDeviceProvider.class);// 设备信息相关
        addProvider("storage", JsSdkStorageProvider.class);// 缓存相关
        addProvider("statistic", JsSdkStatisticProvider.class);// 统计相关
    }

}
