package com.ximalaya.ting.android.loginservice;

/**
 * 标记接口
 */
public interface LoginMarker {

}
