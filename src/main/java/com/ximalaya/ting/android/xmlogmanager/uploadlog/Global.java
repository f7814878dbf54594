/*
 * A single shared upload head: callers fill its fields with the setters, normalize them with the
 * check methods, then read it as JSON text through createJsonStr. The fields stay in the one
 * instance, so a value stays in every later head until it is set again, since no method clears
 * them.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The common head sent with every log upload: app, device, user, version, channel, network and
 * the time of sending, plus extra fields. One instance per process, refilled before each upload.
 */
public class Global {

    private static final Global GLOBAL = new Global();

    private String appPackage;
    private String carrierOperator;
    private String channel;
    private String deviceId;
    private int appId;
    private String networkMode;
    private String uid;
    private String version;
    private long sendTime;
    private Map<String, String> ext;

    public static Global getGlobal() {
        return GLOBAL;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public String getNetworkMode() {
        return networkMode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    /** Before sending, absent values become empty rather than missing from the head. */
    public void checkAppId() {
        // Only negative ids are reset, so an unset id (0) and a negative one both go out as 0; for
        // example -1 becomes 0.
        if (appId < 0) {
            appId = 0;
        }
    }

    public void checkDeviceId() {
        if (deviceId == null) {
            deviceId = "";
        }
    }

    public void checkVersion() {
        if (version == null) {
            version = "";
        }
    }

    public void checkChannel() {
        if (channel == null) {
            channel = "";
        }
    }

    /** The head as JSON text. */
    public String createJsonStr() {
        // JSONObject.put drops a key whose value is null, so appPackage, carrierOperator,
        // networkMode and uid are left out of the text when unset. deviceId, version and channel
        // appear as empty strings only after their check methods have run.
        JSONObject json = new JSONObject();
        try {
            json.put("appPackage", appPackage);
            json.put("carrierOperator", carrierOperator);
            json.put("channel", channel);
            json.put("deviceId", deviceId);
            json.put("appId", appId);
            json.put("networkMode", networkMode);
            json.put("uid", uid);
            json.put("version", version);
            json.put("sendTime", sendTime);
            // A null ext map leaves the key out; otherwise its entries become a nested object.
            if (ext != null) {
                json.put("ext", new JSONObject(ext));
            }
        } catch (JSONException e) {
            // put declares the checked JSONException, so it is rethrown unchecked and callers need
            // no handler.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
