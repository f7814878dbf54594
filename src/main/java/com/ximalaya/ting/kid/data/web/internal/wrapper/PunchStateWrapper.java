package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** Whether today's punch is done (signStatus). */
public class PunchStateWrapper extends BaseWrapper<PunchStateWrapper.Data> {

    public static class Data {
        public int signStatus;
    }
}
