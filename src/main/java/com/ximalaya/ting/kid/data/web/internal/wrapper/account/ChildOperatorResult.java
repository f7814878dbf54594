package com.ximalaya.ting.kid.data.web.internal.wrapper.account;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;

/** The answer to adding, changing or removing a child; an add may carry a message to show. */
public class ChildOperatorResult extends BaseWrapper<ChildOperatorResult.Data> {

    public static class Data {
        public String toastMessage;
    }
}
