/*
 * Decides tablet landscape mode once per process and caches it; setLandscape updates both the
 * stored choice and the cache.
 */
package com.ximalaya.qiqi.android.tool

import account2.GlobalMMKV

import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.versionScore

import config.ConfigStore

/**
 * 平板横屏模式管理
 *
 * 负责判断平板是否启用横屏模式，以及管理横竖屏切换状态
 *
 * 支持线上配置：pad_landscape_layout_enable
 */
object TabletLandscapeHelper {
    private var landscapeCache: Boolean? = null
    private var landscapeLayoutEnabled: Boolean? = null

    /**
     * 是否使用平板横屏模式
     */
    fun isLandscape(): Boolean {
        landscapeCache?.let { return it }
        // Needs AppContextHolder.setAppContext to have run first, or the !! throws.
        if (UtilDevice.isTablet(AppContextHolder.context!!).not()) {
            landscapeCache = false
            return false
        }
        if (isLandscapeLayoutEnabled().not()) {
            // With the switchable layout disabled, tablets are held in landscape.
            landscapeCache = true
            return true
        }
        // A stored choice of 1 means landscape; a missing store or key defaults to landscape.
        val result = (GlobalMMKV.mmkv?.getInt("user_operate_land", 1) ?: 1) == 1
        landscapeCache = result
        return result
    }

    /**
     * 横屏功能是否启用
     */
    fun isLandscapeLayoutEnabled(): Boolean {
        if (landscapeLayoutEnabled == null) {
            val configKey = "pad_landscape_layout_enable"
            val config =
                ConfigStore.getInstance().getString("AppVersion", configKey, "4.6.4")
            // Enabled when the configured version scores at most 4.7.9; the default 4.6.4
            // qualifies, so an absent key enables the feature.
            landscapeLayoutEnabled =
                config.versionScore() <= "4.7.9".versionScore()
        }
        return landscapeLayoutEnabled!!
    }

    /**
     * 设置横屏或竖屏
     */
    fun setLandscape(landscape: Boolean) {
        GlobalMMKV.mmkv?.putInt("user_operate_land", if (landscape) 1 else 0)
        landscapeCache = landscape
    }
}
