/*
 * Holds one user's id, name and avatar as three strings.
 */
package com.ximalaya.qiqi.android.tool

import androidx.annotation.Keep

@Keep
data class BjyUserInfo(val userId:String,val userName:String,val userAvatar:String)
