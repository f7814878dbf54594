/*
 * Holds the link, picture address and key of a banner, and copies it through an Android Parcel as
 * three strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * 点读banner
 */
@Keep
data class ExpandBannerBean(
        val url: String?,// 跳转链接
        val pictureUrl: String?,// 图片地址
        val key: String?//广告id
) : Parcelable {
    /**
     * Reads url, pictureUrl and key in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(pictureUrl)
        parcel.writeString(key)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Android rebuild single banners and arrays of them from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ExpandBannerBean> {
        override fun createFromParcel(parcel: Parcel): ExpandBannerBean {
            return ExpandBannerBean(parcel)
        }

        override fun newArray(size: Int): Array<ExpandBannerBean?> {
            return arrayOfNulls(size)
        }
    }
}
