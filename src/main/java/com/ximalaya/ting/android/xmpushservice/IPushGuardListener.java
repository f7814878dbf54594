package com.ximalaya.ting.android.xmpushservice;

/** Told when the push SDK's keep-alive guard has started the app. */
public interface IPushGuardListener {
    void onGuardSuccess();
}
