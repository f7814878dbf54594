package com.ximalaya.ting.android.upload.model;

import org.json.JSONObject;

/**
 * The upload server's answer to one block of a chunked upload: the body's code ("000000" is
 * success) and, in its data (or the body itself when there is no data), the block's ctx and md5,
 * the multipart id and the servers that hold it.
 */
public class PutBlockResponseNew {
    private String code;
    private String ctx;
    private String md5;
    private String multipartId;
    private String serverIp;
    private String cndIp;

    /** The answer in the body, or null when there is no body. */
    public static PutBlockResponseNew parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        JSONObject data = obj.optJSONObject("data");
        if (data == null) {
            data = obj;
        }
        PutBlockResponseNew response = new PutBlockResponseNew();
        response.code = obj.optString("code", null);
        response.ctx = data.optString("ctx", null);
        response.md5 = data.optString("md5", "");
        response.multipartId = data.optString("multipartId", null);
        response.serverIp = data.optString("serverIp", null);
        response.cndIp = data.optString("cdnIp", null);
        return response;
    }

    public String getCode() {
        return code;
    }

    public String getCtx() {
        return ctx;
    }

    public String getMd5() {
        return md5;
    }

    public String getMultipartId() {
        return multipartId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getCndIp() {
        return cndIp;
    }
}
