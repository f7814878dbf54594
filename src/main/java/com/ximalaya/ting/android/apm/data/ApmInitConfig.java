package com.ximalaya.ting.android.apm.data;

/** What every monitor record is tagged with: the app, its build and the device it runs on. */
public class ApmInitConfig {

    public int appId;
    public String version;
    public String deviceId;
    public String deviceType;
    public String channel;
    public String os;
    public String deviceName;
    public String networkMode;
    public int env;
    public boolean isDebuggable;
}
