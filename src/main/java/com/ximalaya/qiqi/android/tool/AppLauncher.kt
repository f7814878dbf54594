/*
 * Opens another app by package name, first through its launcher intent and otherwise through a
 * store page chosen by the device's ROM. It also keeps a launch flag and config string that only
 * setLaunchState can change.
 */
package com.ximalaya.qiqi.android.tool

import android.content.Context
import android.content.Intent

import com.ximalaya.qiqi.android.tool.update.AppMarketHelper

/**
 * 应用启动器
 *
 * 提供根据包名启动应用的能力，如果无法直接启动则跳转应用市场。
 * 同时保存启动状态标志位和配置信息。
 */
object AppLauncher {

    /** 应用启动标志位 */
    var launchFlag: Boolean = false
        private set

    /** 应用启动配置信息 */
    var launchConfig: String = ""
        private set

    /**
     * 根据包名启动应用
     *
     * 优先尝试直接启动已安装的应用；
     * 无法直接启动时，根据 ROM 打开对应的应用市场页面。
     *
     * @param context 上下文
     * @param packageName 目标应用包名
     */
    fun launchApp(context: Context, packageName: String) {
        if (packageName.isBlank()) return

        try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                // NEW_TASK lets startActivity work when context is not an Activity, such as an
                // application context.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when no launch intent exists or starting it threw; the listed ROMs get
        // AppMarketHelper.openAppDetail and every other device gets the Tencent store.
        try {
            if (RomUtils.isHuawei() || RomUtils.isHonor() || RomUtils.isOppo() || RomUtils.isVivo() || RomUtils.isXiaomi()) {
                AppMarketHelper.openAppDetail(packageName)
            } else {
                AppMarketHelper.openTencentStore(packageName)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 设置应用启动标志位和配置信息
     *
     * @param flag 启动标志
     * @param config 启动配置字符串
     */
    fun setLaunchState(flag: Boolean, config: String) {
        launchConfig = config
        launchFlag = flag
    }
}
