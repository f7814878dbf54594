/*
 * Title, subtitle and drawable resource shown by the permission tip dialog.
 */
package com.albera.xmdisney.module.util

import androidx.annotation.DrawableRes

data class PermissionTipInfo constructor(val title: String, val subTitle: String, @DrawableRes val icon: Int)
