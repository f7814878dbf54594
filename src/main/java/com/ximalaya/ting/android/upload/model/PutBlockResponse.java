package com.ximalaya.ting.android.upload.model;

import org.json.JSONObject;

/**
 * The upload server's answer to one stored block: the block's ctx, its md5 and the server that
 * holds it.
 */
public class PutBlockResponse {
    private String ctx;
    private String md5;
    private String serverIp;

    /** The block answer in the body, or null when there is no body or it carries no ctx. */
    public static PutBlockResponse parse(JSONObject obj) {
        if (obj == null || !obj.has("ctx")) {
            return null;
        }
        PutBlockResponse response = new PutBlockResponse();
        response.ctx = obj.optString("ctx", null);
        response.md5 = obj.optString("md5", "");
        response.serverIp = obj.optString("serverIp", null);
        return response;
    }

    public String getCtx() {
        return ctx;
    }

    public String getMd5() {
        return md5;
    }

    public String getServerIp() {
        return serverIp;
    }
}
