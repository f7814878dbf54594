/*
 * Declares the callbacks fired at each stage of a Cocos resource update: config fetch, download,
 * copy, MD5 check, unzip and final readiness. Every method has an empty default, so a subclass
 * overrides only the stages it cares about.
 */
package com.ximalaya.ting.android.xmccmanager.listener

import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo

import java.io.File

/**
 * Cocos 资源更新过程中的关键步骤回调。
 */
abstract class CocosKeyStepListener {
    open fun hideLoading() {}
    open fun fetchConfigFail(message: String?) {}
    open fun fetchConfigOk(bundleInfo: BundleDetailInfo) {}
    open fun hotUpdateStart() {}
    open fun waitingForPreExtract() {}
    open fun downloadProgress(version: String, progress: Float) {}
    open fun copyStart() {}
    open fun copyOK() {}
    open fun copyFail(message: String?) {}
    /**
     * Reports a failed copy attempt that will be tried again, with the attempt number and the
     * retry limit; unzipRetry below uses the same pair.
     */
    open fun copyRetry(currentRetry: Int, maxRetry: Int, message: String) {}
    open fun md5CheckStart() {}
    open fun md5CheckOk() {}
    open fun md5CheckFail(message: String?) {}
    open fun unzipStart() {}
    open fun unzipOK() {}
    open fun unzipFail(message: String?) {}
    open fun unzipRetry(currentRetry: Int, maxRetry: Int, message: String) {}
    open fun downloadOk(url: String, version: String, targetFile: File) {}
    open fun downloadFail(message: String?) {}
    open fun zipFileReady(version: String, targetFile: File) {}
    /**
     * The only hook that returns a value; by default it returns true for any step and directory.
     */
    open fun checkResources(step: String, resourceDir: String): Boolean = true
    open fun resourcesReady(version: String) {}
}
