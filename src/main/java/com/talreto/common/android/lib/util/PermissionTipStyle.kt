/*
 * Style and drawable resource choices for a permission tip; the three text styles default to
 * library styles while the four drawables default to null.
 */
package com.talreto.common.android.lib.util

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

import com.talreto.common.android.lib.R

data class PermissionTipStyle(
    @StyleRes val titleStyle:Int? = R.style.DefaultPermissionTipTitle,
    @StyleRes val contentStyle:Int? = R.style.DefaultPermissionTipContent,
    @StyleRes val confirmBtnStyle:Int? = R.style.DefaultPermissionConfirmBtn,
    @DrawableRes val closeIv:Int? = null,
    @DrawableRes val confirmBtnBg:Int? = null,
    @DrawableRes val dialogBg:Int? = null,
    @DrawableRes val icon:Int? = null,
)
