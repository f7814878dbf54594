// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) error answered by the server.
package com.tencent.cloud.soe.entity;

public class ServerException extends Exception {
    public int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + getMessage() + "}";
    }
}
