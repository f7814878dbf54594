/*
 * Plain holder for a single sign-on error with number, code, description and service strings. All
 * four default to the empty string, and getErrorBundle packs them into an Android Bundle. The
 * getter and setter names are camel case, while the fields and bundle keys use underscores.
 */
package com.ximalaya.ting.kid.domain.model.sso;

import android.os.Bundle;

public class SsoErrorInfo {

    /**
     * An empty default means a never-set field reaches the Bundle as an empty string rather than
     * null.
     */
    private String error_no = "";
    private String error_code = "";
    private String error_desc = "";
    private String service = "";

    public String getErrorNo() { return error_no; }
    public void setErrorNo(String error_no) { this.error_no = error_no; }

    public String getErrorCode() { return error_code; }
    public void setErrorCode(String error_code) { this.error_code = error_code; }

    public String getErrorDesc() { return error_desc; }
    public void setErrorDesc(String error_desc) { this.error_desc = error_desc; }

    public String getService() { return service; }
    public void setService(String service) { this.service = service; }

    /**
     * Builds a new Bundle on every call, so changes made to the returned Bundle do not touch this
     * object. Each key is the field's own underscore name.
     */
    public Bundle getErrorBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("error_no", error_no);
        mBundle.putString("error_code", error_code);
        mBundle.putString("error_desc", error_desc);
        mBundle.putString("service", service);
        return mBundle;
    }
}
