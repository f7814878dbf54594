/*
 * Public mutable holder of an upload's md5, ctx and serverIp strings, with a toString that quotes
 * each one.
 */
package com.ximalaya.ting.kid.data.model.upload;

public class Upload {

    public String md5;

    public String ctx;

    public String serverIp;

    @Override
    public String toString() {
        return "Upload{" +
                "md5='" + md5 + '\'' +
                ", ctx='" + ctx + '\'' +
                ", serverIp='" + serverIp + '\'' +
                '}';
    }
}
