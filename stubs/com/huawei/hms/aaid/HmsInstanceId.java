package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for the Huawei HMS SDK's HmsInstanceId (not served). No HMS core runs here, so a token
 * request fails with 907135003, the code its callers read as "client API invalid".
 */
public class HmsInstanceId {
    public static final int CLIENT_API_INVALID = 907135003;

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(CLIENT_API_INVALID, "HMS core is not available");
    }
}
