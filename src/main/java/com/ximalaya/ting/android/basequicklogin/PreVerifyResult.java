package com.ximalaya.ting.android.basequicklogin;

/**
 * Outcome of a quick-login pre-verification: the masked phone number, the carrier code
 * (CMCC, CUCC or CTCC) and the carrier's agreement to show.
 */
public class PreVerifyResult {
    private String number;
    private String telecom;
    private String protocolName;
    private String protocolUrl;

    public PreVerifyResult(String number, String telecom, String protocolName, String protocolUrl) {
        this.number = number;
        this.telecom = telecom;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
    }

    public String getNumber() {
        return number;
    }

    public String getTelecom() {
        return telecom;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
