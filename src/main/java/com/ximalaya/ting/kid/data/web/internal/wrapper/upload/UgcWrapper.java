package com.ximalaya.ting.kid.data.web.internal.wrapper.upload;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;

/** The answer to uploading a recording: the record it became. */
public class UgcWrapper extends BaseWrapper<UgcWrapper.Data> {

    public static class Data {
        public long recordId;
    }
}
