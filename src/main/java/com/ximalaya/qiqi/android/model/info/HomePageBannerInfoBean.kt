package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description : 轮播图数据
 * @param pictureUrl 首页banner图片url
 * @param url       点击跳转url
 */
data class HomePageBannerInfoBean(val pictureUrl: String?, val url: String?, val key: String?) : Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them. writeString and readString
     * carry null themselves, so no flags are needed.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(pictureUrl)
            writeString(url)
            writeString(key)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomePageBannerInfoBean> {
        override fun createFromParcel(parcel: Parcel) = HomePageBannerInfoBean(parcel)

        override fun newArray(size: Int) = arrayOfNulls<HomePageBannerInfoBean?>(size)
    }
}

/** The home page's banner list holds the same beans under this name. */
typealias HomePageBannerBean = HomePageBannerInfoBean
