package com.talreto.common.android.lib.util

import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.Color
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

/**
 * Holds one Resources instance, set by init, and reads strings, colors, integers, dimensions,
 * assets and vector drawables from it; it can also blend two color resources by a ratio. init must
 * run before any getter, since every read goes through the lateinit field and throws until it is
 * set.
 */
object UtilResource {

    private lateinit var sResources: Resources

    fun init(resources: Resources) {
        sResources = resources
    }

    fun getString(resId: Int): String {
        return sResources.getString(resId)
    }

    fun getColor(id: Int): Int {
        // Reads the resources given to init, like the other getters: the base mode sets up only
        // this helper (BaseModeActivity), not FineLib.
        return sResources.getColor(id, null)
    }

    fun getInteger(id: Int): Int {
        return sResources.getInteger(id)
    }

    fun getDimensionPixelSize(id: Int): Int {
        return sResources.getDimensionPixelSize(id)
    }

    /**
     * Any failure, such as a missing or compressed asset, is caught and turned into null.
     */
    fun getAssetsFile(fileName: String): AssetFileDescriptor? {
        return try {
            sResources.assets.openFd(fileName)
        } catch (e: Exception) {
            null
        }
    }

    //通过矢量图
    fun getVectorDrawableCompat(resId: Int, tint: Int): VectorDrawableCompat? {
        // tint is a color resource id, resolved through getColor before it is applied; null is
        // returned when the drawable cannot be created.
        return VectorDrawableCompat.create(
            sResources,
            resId, null
        )?.apply { setTint(getColor(tint)) }
    }

    private fun getGradientColor(startColor: Int, endColor: Int, ratio: Float): Int {
        //颜色起始结束色，ratio代表渐变范围，RGB三个色值
        val redS = Color.red(startColor)
        val greenS = Color.green(startColor)
        val blueS = Color.blue(startColor)
        val redE = Color.red(endColor)
        val greenE = Color.green(endColor)
        val blueE = Color.blue(endColor)
        // Each channel is a linear blend truncated toward zero: red going from 0 to 255 at ratio
        // 0.5 gives 127. Alpha is not carried over, because Color.rgb gives an opaque color.
        val red: Int = (redS + ratio * (redE - redS)).toInt()
        val green: Int = (greenS + ratio * (greenE - greenS)).toInt()
        val blue: Int = (blueS + ratio * (blueE - blueS)).toInt()
        return Color.rgb(red, green, blue)
    }

    /**
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @param rate 渐变比率，0~1
     */
    fun getGradientColorById(startColor: Int, endColor: Int, rate: Float): Int {
        // Both colors are resource ids, resolved to color values before blending.
        return getGradientColor(
            getColor(startColor),
            getColor(endColor),
            rate
        )
    }

}
