/*
 * Holds the backend's answer to deleting recordings, whose only payload is a success flag.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.upload;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;

/** The answer to deleting recordings. */
public class DelUgcWrapper extends BaseWrapper<DelUgcWrapper.Data> {

    public static class Data {
        public boolean success;
    }
}
