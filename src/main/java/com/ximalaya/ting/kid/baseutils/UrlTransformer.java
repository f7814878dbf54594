package com.ximalaya.ting.kid.baseutils;

/**
 * Turns a request's URL into the URL it is sent to (the same URL when there is nothing to change).
 */
public interface UrlTransformer {
    String transform(String url);
}
