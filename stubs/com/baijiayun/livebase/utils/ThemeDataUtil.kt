// Stand-in for the live SDK's (com.baijiayun) theme helper: the colour a theme attribute names in
// the context's theme (0, transparent, when the theme doesn't set it), or with its alpha scaled.
package com.baijiayun.livebase.utils

import android.content.Context
import android.util.TypedValue

object ThemeDataUtil {
    @JvmStatic
    fun getColorFromThemeConfigByAttrId(context: Context?, attrId: Int): Int {
        val value = TypedValue()
        return if (context != null && context.theme.resolveAttribute(attrId, value, true)) value.data else 0
    }

    @JvmStatic
    fun getColorFromThemeConfigByAttrIdWithAlpha(context: Context?, attrId: Int, alpha: Float): Int {
        val color = getColorFromThemeConfigByAttrId(context, attrId)
        return ((color ushr 24) * alpha).toInt() shl 24 or (color and 0xFFFFFF)
    }
}
