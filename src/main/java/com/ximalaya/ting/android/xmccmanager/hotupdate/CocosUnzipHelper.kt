/*
 * Extracts a Cocos bundle shipped inside the app's assets and publishes it as the bundle's
 * hot-update directory. execute copies the asset zip to the manager's target path, checks its MD5,
 * unzips into tempDir and checks the core files there. It then takes the publish lock on the final
 * directory, replaces that directory and records the version. Stages are reported through
 * onStageStart/onStageEnd, and onFinish gives the outcome. Failure paths delete the temp files
 * they made before reporting.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate

import android.content.Context
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils
import com.ximalaya.ting.android.xmccmanager.utils.XMZipUtils
import java.io.File

/**
 * Cocos 通用解压执行器
 * 复制 zip → MD5 校验 → 解压到临时目录 → 资源校验 → move 到最终目录 → 设版本号 → 清理
 */
class CocosUnzipHelper(
    private val context: Context,
    private val bundleName: String,
    private val tempDir: String,
    private val zipFileSuffix: String = "",
    private val onStageStart: (String) -> Unit = {},
    private val onStageEnd: (String, Boolean, String?) -> Unit = { _, _, _ -> },
    private val beforePublish: () -> Boolean = { true },
    private val onFinish: (Boolean, String?) -> Unit,
) {
    private val TAG = "CocosUnzipHelper"

    // Everything runs inside this call on the caller's thread, and the callbacks fire in stage
    // order. The cancel and superseded exits call onFinish without a matching onStageEnd.
    fun execute(assetUrl: String, version: String, expectedMd5: String?) {
        // The info is built from the arguments only so the manager can work out the zip's target
        // file; the ids and preload flag stay null.
        val info = BundleDetailInfo(bundleId = null, bundleName = bundleName, id = null, version = version, url = assetUrl, priorityLevel = 0, isPreLoad = null, md5 = expectedMd5)
        var zipFile = XMCCManager.getInstance().getCocosDownloadTargetFile(info)

        // The suffix goes before the last dot, so "game.zip" with "_pre" becomes "game_pre.zip"
        // and "game" becomes "game_pre". This keeps the copy away from the default target file.
        if (zipFileSuffix.isNotEmpty()) {
            val originalName = zipFile.name
            val newName = run {
                val dotIdx = originalName.lastIndexOf('.')
                if (dotIdx >= 0) "${originalName.substring(0, dotIdx)}$zipFileSuffix${originalName.substring(dotIdx)}"
                else "$originalName$zipFileSuffix"
            }
            zipFile = java.io.File(zipFile.parent, newName)
        }

        onStageStart("copy_zip")
        // assetUrl is read as a path inside the app's assets, not fetched over the network.
        val copyResult = XMFileUtils.copyAssetsToFile(context, assetUrl, zipFile)
        LogUtil.d(TAG, "[InitPerf][PreExtract] copy zip result=$copyResult bundleName=$bundleName")
        if (!copyResult) {
            onStageEnd("copy_zip", false, "copy assets failed")
            onFinish(false, "copy assets failed")
            return
        }
        onStageEnd("copy_zip", true, null)

        onStageStart("md5")
        // When no MD5 is given, the check is skipped but the stage is still reported as passed.
        if (!expectedMd5.isNullOrEmpty()) {
            val fileMd5 = XMCCManager.getInstance().getFileMd5(zipFile)
            // This is an exact string comparison, so expectedMd5 must match getFileMd5's letter
            // case.
            if (fileMd5 != expectedMd5) {
                val msg = "md5 mismatch: expect=$expectedMd5 actual=$fileMd5"
                LogUtil.d(TAG, "[InitPerf][PreExtract] $msg bundleName=$bundleName")
                XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
                onStageEnd("md5", false, msg)
                onFinish(false, msg)
                return
            }
        }
        onStageEnd("md5", true, null)

        onStageStart("unzip")
        // tempDir is cleared first so files left by an earlier run cannot mix into this
        // extraction.
        XMFileUtils.deleteFileOrDir(tempDir)
        try {
            XMZipUtils.unZipFast(zipFile.absolutePath, tempDir)
        } catch (e: Exception) {
            val msg = "unzip failed: ${e.message}"
            LogUtil.d(TAG, "[InitPerf][PreExtract] $msg bundleName=$bundleName")
            XMFileUtils.deleteFileOrDir(tempDir)
            XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
            onStageEnd("unzip", false, msg)
            onFinish(false, msg)
            return
        }
        onStageEnd("unzip", true, null)

        // The core files are checked in the temp copy before the final directory is touched, so a
        // broken archive never replaces a working copy.
        if (!checkCocosCoreResources(tempDir)) {
            LogUtil.d(TAG, "[InitPerf][PreExtract] check temp resources failed bundleName=$bundleName dir=$tempDir")
            XMFileUtils.deleteFileOrDir(tempDir)
            XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
            onStageEnd("unzip", false, "check temp resources failed")
            onFinish(false, "check temp resources failed")
            return
        }

        val finalDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName)
        val sourceDir = File(tempDir)
        val targetDir = File(finalDir)

        try {
            // The lock is keyed by the final directory's path. use releases it on every exit,
            // including the returns inside the block. Exceptions thrown before the inner try land
            // in the outer catch.
            CocosPublishLock.acquire(finalDir).use {
                // Cancellation is checked while holding the lock, so the caller can still stop
                // just before files are swapped.
                if (!beforePublish()) {
                    LogUtil.d(TAG, "[InitPerf][PreExtract] preextract canceled before publish bundleName=$bundleName")
                    XMFileUtils.deleteFileOrDir(tempDir)
                    XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
                    onFinish(false, "preextract canceled before publish")
                    return
                }

                val localVersion = XMCCManager.getInstance().getHotUpdateVersion(bundleName)
                // The bundled copy is dropped only when a local version exists, needUpdate says it
                // need not move to this version, and the current final directory is complete. If
                // the local files are incomplete, they are overwritten anyway.
                if (!localVersion.isNullOrEmpty() && !XMCCManager.getInstance().needUpdate(localVersion, version)) {
                    if (checkCocosCoreResources(finalDir)) {
                        LogUtil.d(TAG, "[InitPerf][PreExtract] preextract superseded before publish local=$localVersion builtin=$version")
                        XMFileUtils.deleteFileOrDir(tempDir)
                        XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
                        onFinish(false, "preextract superseded before publish")
                        return
                    }
                }

                onStageStart("move")
                try {
                    // The old directory and its stored version are removed before the move. A
                    // failure partway through then leaves no version pointing at partial files.
                    XMFileUtils.deleteFileOrDir(finalDir)
                    XMCCManager.getInstance().clearHotUpdateVersion(bundleName)
                    targetDir.parentFile?.mkdirs()
                    // Renaming is the fast path. If it returns false, the tree is copied and the
                    // temp copy is deleted.
                    val moved = sourceDir.renameTo(targetDir)
                    if (!moved) {
                        XMFileUtils.copyDir(tempDir, finalDir)
                        XMFileUtils.deleteFileOrDir(tempDir)
                    }
                    XMFileUtils.deleteFileOrDir(zipFile.absolutePath)

                    // The final directory is checked again because the copy fallback may leave it
                    // incomplete.
                    if (!checkCocosCoreResources(finalDir)) {
                        LogUtil.d(TAG, "[InitPerf][PreExtract] check final resources failed bundleName=$bundleName dir=$finalDir")
                        XMFileUtils.deleteFileOrDir(finalDir)
                        XMCCManager.getInstance().clearHotUpdateVersion(bundleName)
                        onStageEnd("move", false, "check final resources failed")
                        onFinish(false, "check final resources failed")
                        return
                    }

                    // The version is written last, only after the final check passes. A stored
                    // version therefore marks a directory that held all core files.
                    XMCCManager.getInstance().setHotUpdateVersion(bundleName, version)
                    LogUtil.d(TAG, "[InitPerf][PreExtract] 完成 bundleName=$bundleName version=$version")
                    onStageEnd("move", true, null)
                    onFinish(true, null)
                } catch (e: Exception) {
                    val msg = "move failed: ${e.message}"
                    LogUtil.d(TAG, "[InitPerf][PreExtract] $msg bundleName=$bundleName")
                    XMFileUtils.deleteFileOrDir(tempDir)
                    XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
                    XMFileUtils.deleteFileOrDir(finalDir)
                    XMCCManager.getInstance().clearHotUpdateVersion(bundleName)
                    onStageEnd("move", false, msg)
                    onFinish(false, msg)
                }
            }
        } catch (e: Exception) {
            val msg = "acquire publish lock failed: ${e.message}"
            LogUtil.d(TAG, "[InitPerf][PreExtract] $msg bundleName=$bundleName")
            XMFileUtils.deleteFileOrDir(tempDir)
            XMFileUtils.deleteFileOrDir(zipFile.absolutePath)
            onStageEnd("move", false, msg)
            onFinish(false, msg)
        }
    }
}

// 目录需同时具备以下 Cocos 核心资源才视为可用。
fun checkCocosCoreResources(resourceDir: String): Boolean = XMFileUtils.run {
    // Paths are resolved under resourceDir and only checked for existence, not content. The check
    // stops at the first missing file.
    isFileExist("$resourceDir${File.separator}assets${File.separator}main${File.separator}index.js") &&
            isFileExist("$resourceDir${File.separator}jsb-adapter${File.separator}jsb-builtin.js") &&
            isFileExist("$resourceDir${File.separator}jsb-adapter${File.separator}jsb-engine.js") &&
            isFileExist("$resourceDir${File.separator}src${File.separator}cocos2d-jsb.js")
            && isFileExist("$resourceDir${File.separator}assets${File.separator}internal${File.separator}config.json")
            && isFileExist("$resourceDir${File.separator}assets${File.separator}main${File.separator}config.json")
}
