package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** The answer to adding or removing a collection: whether it took effect. */
public class SubscribeWrapper extends BaseWrapper<SubscribeWrapper.Data> {

    public static class Data {
        public boolean success;
    }
}
