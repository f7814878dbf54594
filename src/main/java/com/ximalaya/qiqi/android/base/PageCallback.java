package com.ximalaya.qiqi.android.base;

/**
 * Gets the answer of a page a web page started for a result; the web fragment accepts one but
 * starts no page for a result, so nothing is answered yet.
 */
public interface PageCallback {
}
