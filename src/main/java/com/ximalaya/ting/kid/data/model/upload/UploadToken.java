/*
 * Pairs a token string with a Strategy; toString embeds the strategy's own toString and prints
 * null when it is absent.
 */
package com.ximalaya.ting.kid.data.model.upload;

public class UploadToken {

    public String token;

    public Strategy strategy;

    @Override
    public String toString() {
        return "UploadToken{" +
                "token='" + token + '\'' +
                ", strategy=" + strategy +
                '}';
    }
}
