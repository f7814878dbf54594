/*
 * Value holder for identifier fields whose getters never return null: missing fp, sessionId or
 * deviceId give an empty string, and a null or empty xuid gives a fixed fallback.
 */
package app.xuid;

import android.text.TextUtils;

public class XuInfo {
    public String fp;
    public String sessionId;
    public String deviceId;
    /**
     * Private, unlike the other fields, so outside reads go through getXuid and its fallback.
     */
    private String xuid;

    public String getFp() {
        if(fp == null){
            return "";
        }
        return fp;
    }

    public String getSessionId() {
        if(sessionId == null){
            return "";
        }
        return sessionId;
    }

    public String getDeviceId() {
        if(deviceId == null){
            return "";
        }
        return deviceId;
    }

    public String getXuid() {
        //xuid为空时返回默认值
        if (TextUtils.isEmpty(xuid)) {
            return "XAU6PlJ9EclLAAtiQuZ2yV7ANZdBO3HfToI";
        }
        return xuid;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setXuid(String xuid) {
        this.xuid = xuid;
    }

    @Override
    public String toString() {
        return "XuInfo{" +
                "xuid='" + xuid + '\'' +
                ", fp='" + fp + '\'' +
                '}';
    }
}
