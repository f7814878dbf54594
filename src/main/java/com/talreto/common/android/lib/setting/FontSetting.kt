package com.talreto.common.android.lib.setting

import android.content.res.Resources

/**
 * The user's font size setting, as the scale the system applies to text (1.0 is normal).
 */
object FontSetting {
    @JvmStatic
    fun getFont(): Float = Resources.getSystem().configuration.fontScale
}
