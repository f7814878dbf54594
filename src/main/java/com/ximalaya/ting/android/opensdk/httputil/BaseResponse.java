package com.ximalaya.ting.android.opensdk.httputil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response: its status code and its body as text (read once; the body is closed after).
 */
public class BaseResponse {

    private final Response response;

    public BaseResponse(Response response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.code();
    }

    public String getResponseBodyToString() throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } finally {
            body.close();
        }
    }
}
