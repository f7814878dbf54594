/*
 * Routes static log calls to the logger that ContextHolder currently holds; calls are dropped
 * without error until ContextHolder has been given a logger.
 */
package com.ximalaya.ting.kid.playerservice.context;

import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;

/**
 * 日志类
 *
 */
public abstract class PlayerLogger {

    public static void log(String tag, String message) {
        PlayerLogger logger = ContextHolder.getPlayerLogger();
        if (logger != null) logger.doLog(tag, message);
    }

    public static void log(String tag, Object content) {
        PlayerLogger logger = ContextHolder.getPlayerLogger();
        // A null content reaches doLog as a null message instead of failing on toString.
        if (logger != null) logger.doLog(tag, content == null ? null : content.toString());
    }

    protected abstract void doLog(String tag, String message);

}
