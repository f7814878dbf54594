package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** The user's xi point sub-account; the balance comes as text so it stays exact. */
public class XiPointWrapper extends BaseWrapper<XiPointWrapper.Data> {

    public static class Data {
        public String balanceAmount;
    }
}
