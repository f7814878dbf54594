/*
 * Holds the seven order fields exactly as strings, with the field names matching the JSON keys so
 * Gson can map them by name. The getters serve the code that builds the WeChat request, and the
 * setters let a caller fill an order by hand.
 */
package com.ximalaya.ting.android.pay.wxpay;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay order as the app's backend prepares it (WeChat's field names), turned into a PayReq by
 * WxPayAction.
 */
public class WxPayRequest {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * "package" is a Java keyword and cannot be a field name, so the annotation maps the JSON key
     * "package" onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
