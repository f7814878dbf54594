package com.ximalaya.ting.android.loginservice;

/**
 * The passport host's plain answer: ret (0 for success) and msg, read from its JSON with Gson.
 */
public class BaseResponse {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
