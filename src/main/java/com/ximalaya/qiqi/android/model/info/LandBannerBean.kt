/*
 * Carries one banner's id, resource url and jump target, and writes them into an Android Parcel as
 * four nullable strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class LandBannerBean(
    /**
     * 消息id
     */
    val id: String?,

    /**
     * 资源url
     */
    val resourceUrl: String?,

    /**
     * 跳转url地址
     */
    val directUrl: String?,

    /**
     * 跳转方式
     */
    val directType: String?

    ) : Parcelable {
    override fun describeContents() = 0
    /**
     * The write order (id, resourceUrl, directUrl, directType) must match the positional reads in
     * createFromParcel; reordering either side silently swaps the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(resourceUrl)
        out.writeString(directUrl)
        out.writeString(directType)
    }

    companion object CREATOR : Parcelable.Creator<LandBannerBean> {
        override fun createFromParcel(parcel: Parcel): LandBannerBean {
            return LandBannerBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        /**
         * Gives the platform an array of the requested size for parcelled lists; every slot starts
         * as null.
         */
        override fun newArray(size: Int): Array<LandBannerBean?> {
            return arrayOfNulls(size)
        }
    }
}
