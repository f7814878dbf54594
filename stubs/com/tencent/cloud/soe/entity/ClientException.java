// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) client-side error.
package com.tencent.cloud.soe.entity;

public class ClientException extends Exception {
    public int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message=" + getMessage() + "}";
    }
}
