package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 推荐页 推荐 数据Bean
 */
@Parcelize
data class RecommendDataBean(
    @SerializedName("courseDesc")
    val courseDesc: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("coverUrl")
    val coverUrl: String?,
    @SerializedName("subTitle")
    val subTitle: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("originalPrice")
    val originalPrice: String?,
    @SerializedName("readNum")
    val readNum: String?,
    @SerializedName("businessType")
    val businessType: String?,
    @SerializedName("campId")
    val campId: String?,
    @SerializedName("jumpUrl")
    val jumpUrl: String?,
    @SerializedName("recommendID")
    val recommendId: String?,
    @SerializedName("recommendOrder")
    val recommendOrder: String?,
) : Parcelable
