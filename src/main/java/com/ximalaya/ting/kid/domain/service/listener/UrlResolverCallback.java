package com.ximalaya.ting.kid.domain.service.listener;

/** Lets the URL resolver read addresses and switches from the config centre. */
public interface UrlResolverCallback {

    String getUrlFromConfigCenter(String key);

    String getGroupFrontString(String key, String defaultValue);
}
