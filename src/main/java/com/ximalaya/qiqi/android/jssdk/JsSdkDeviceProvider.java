/*
 * Backs the device module with one action, getDeviceInfo, for pages.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "device". */
public class JsSdkDeviceProvider extends BaseJsSdkProvider {
    public JsSdkDeviceProvider() {
        addAction("getDeviceInfo", DeviceInfoAction.class);
    }
}
