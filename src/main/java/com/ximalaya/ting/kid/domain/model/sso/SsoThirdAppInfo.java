package com.ximalaya.ting.kid.domain.model.sso;

/** The backend's description of a third-party app asking for single sign-on, passed on as is. */
public class SsoThirdAppInfo {
}
