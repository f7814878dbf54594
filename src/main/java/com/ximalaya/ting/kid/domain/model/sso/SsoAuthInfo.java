package com.ximalaya.ting.kid.domain.model.sso;

/** What a third-party app asks the single sign-on for: its key, redirect address, package and device. */
public class SsoAuthInfo {

    private String appKey;
    private String redirectUrl;
    private String packageId;
    private String deviceId;

    public SsoAuthInfo(String appKey, String redirectUrl, String packageId, String deviceId) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.packageId = packageId;
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
