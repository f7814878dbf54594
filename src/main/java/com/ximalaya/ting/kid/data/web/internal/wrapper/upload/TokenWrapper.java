package com.ximalaya.ting.kid.data.web.internal.wrapper.upload;

import com.ximalaya.ting.kid.data.model.upload.Strategy;
import com.ximalaya.ting.kid.data.model.upload.UploadToken;

/** An upload token with the block strategy the upload host sets. */
public class TokenWrapper {
    public String token;
    public Strategy strategy;

    public UploadToken convert() {
        UploadToken uploadToken = new UploadToken();
        uploadToken.token = token;
        uploadToken.strategy = strategy;
        return uploadToken;
    }
}
