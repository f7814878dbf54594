/*
 * Holds the collector endpoints for each environment and the backoff that decides when an upload
 * may follow earlier failures. Subclasses update continueFailTimes and lastUploadTime after each
 * attempt. canUpload turns the failure count into a delay, following the table in the class
 * comment, and compares it with the time since the last upload. The environment is static and
 * shared by every instance, and it picks the online, test or debug endpoint.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Random;

/**
 * 描述 上传失败策略
 *   连续失败后，下次上传延迟时间 t
 *   失败1次 t = 300s +（0~30min）
 *   失败2次 t = 600s +（0~30min）
 *   失败>=3次 t = 1200s +（0~30min）
 *   上传成功， 下次上传延迟为0，上传后如果失败，继续执行这个策略
 */
public class UploadFailStrategy {


    public static final String XMLOG_SYNC_URL_TEST = "http://test.example/collector/xls/v1";//日志同步测试上传地址
    public static final String XMLOG_SYNC_URL = "http://log.example/collector/xls/v1";//日志同步线上上传地址

    public static final String XMLOG_URL_TEST = "http://test.example/collector/xl/v2";//日志异步测试上传地址
    public static final String XMLOG_DEBUG = "http://test.example/collector/xy-xld/v1";//日志和全埋点debug上传地址
    public static final String XMLOG_URL = "http://log.example/collector/xl/v2";//日志异步线上上传地址

    /**
     * 连续失败多少次
     */
    protected int continueFailTimes;
    /**
     * 最后一次上传的时间 毫秒
     */
    protected long lastUploadTime;

    /**
     * Static, so setEnvironment changes the endpoint choice for all instances at once.
     */
    protected static @Environment int environment = Environment.ENVIRONMENT_ON_LINE;

    private long delayTime = 0;

    /**
     * 是否到了可以上传的时候
     */
    protected boolean canUpload() {
        // A nonzero delay is kept until to0DelayTime clears it, so the random part is drawn once
        // per attempt, not on every check. Example: two failures and a draw of 100 s give 700000
        // ms, so uploading resumes 700 s after lastUploadTime.
        if (delayTime <= 0) {//当延迟时间为0的时候，重新计算
            computeDelayTime();
        }
        long curTime = System.currentTimeMillis();
        return curTime >= delayTime + lastUploadTime;
    }

    protected String getAsyncUpLoadUrl() {
        if (environment == Environment.ENVIRONMENT_ON_LINE) {//线上
            return XMLOG_URL;
        } else if (environment == Environment.ENVIRONMENT_TEST) {//测试
            return XMLOG_URL_TEST;
        } else if (environment == Environment.ENVIRONMENT_DEBUG) {//debug
            return XMLOG_DEBUG;
        }
        // Values outside the three known environments fall back to the online endpoint.
        return XMLOG_URL;
    }

    protected String getSyncUpLoadUrl() {
        if (environment == Environment.ENVIRONMENT_ON_LINE) {//线上
            return XMLOG_SYNC_URL;
        } else if (environment == Environment.ENVIRONMENT_TEST) {//测试
            return XMLOG_SYNC_URL_TEST;
        } else if (environment == Environment.ENVIRONMENT_DEBUG) {//debug
            // Debug posts sync logs to the test sync endpoint.
            return XMLOG_SYNC_URL_TEST;
        }
        return XMLOG_SYNC_URL;
    }

    public static void setEnvironment(@Environment int env) {
        if (env != environment) {
            environment = env;
        }
    }

    protected void computeDelayTime() {
        // With no failures the delay stays 0, so canUpload recomputes it on every call and allows
        // an upload at once.
        if (continueFailTimes == 0) {
            delayTime = 0;
        } else if (continueFailTimes == 1) {
            delayTime = (300 * 1000) + getFloatNum();
        } else if (continueFailTimes == 2) {
            delayTime = (600 * 1000) + getFloatNum();
        } else if (continueFailTimes >= 3) {
            delayTime = (1200 * 1000) + getFloatNum();
        }
    }

    /**
     * 获取0~1798秒之间的随机时间，单位毫秒
     */
    private long getFloatNum() {
        long floatNum = System.currentTimeMillis();
        // nextInt(1800) yields 0 to 1799, and the modulo folds 1799 to 0, so the result spans 0 to
        // 1798 seconds.
        floatNum = new Random(floatNum).nextInt(1800);
        floatNum = floatNum % 1799;
        floatNum = floatNum * 1000; //转成毫秒

        return floatNum;
    }

    protected void to0DelayTime() {
        delayTime = 0;
    }

    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Environment.ENVIRONMENT_ON_LINE, Environment.ENVIRONMENT_TEST, Environment.ENVIRONMENT_DEBUG})
    public @interface Environment {
        int ENVIRONMENT_ON_LINE = 1;
        int ENVIRONMENT_TEST = 4;
        int ENVIRONMENT_DEBUG = 100;
    }
}
