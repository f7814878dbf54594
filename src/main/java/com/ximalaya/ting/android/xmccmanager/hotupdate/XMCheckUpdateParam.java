/*
 * Builds the request body of the hot update check from setters and turns it into nested maps with
 * toMap. The app part and the device part are nested classes, and each one's own toMap turns it
 * into a map with string keys. The outer map therefore holds only plain maps, a string and a list.
 * Fields that were never set stay null and still appear as keys with null values.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The body of the hot-update check: app key, the app and the device, and the local bundles. */
public class XMCheckUpdateParam {
    private String appKey;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    /**
     * Starts as an empty list, so toMap sends an empty list when no bundles are set.
     * setBundleList(null) replaces the list, and after that a null is sent.
     */
    private List<Object> bundleList = new ArrayList<>();

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setBundleList(List<Object> bundleList) {
        this.bundleList = bundleList;
    }

    /** The request fields: appKey, appInfo, deviceInfo (each a map) and bundleList. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("appInfo", appInfo == null ? null : appInfo.toMap());
        map.put("deviceInfo", deviceInfo == null ? null : deviceInfo.toMap());
        // The list itself goes into the map, not a copy, so changes made to it before the body is
        // serialised show up in the request.
        map.put("bundleList", bundleList);
        return map;
    }

    public static class AppInfo {
        private String channel;
        private String packageName;
        private String version;

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Package-private, so it is reached only through the outer toMap.
         */
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("channel", channel);
            map.put("packageName", packageName);
            map.put("version", version);
            return map;
        }
    }

    public static class DeviceInfo {
        private String os;
        private String osVersion;
        private String deviceType;
        private String deviceId;

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("os", os);
            map.put("osVersion", osVersion);
            map.put("deviceType", deviceType);
            map.put("deviceId", deviceId);
            return map;
        }
    }
}
