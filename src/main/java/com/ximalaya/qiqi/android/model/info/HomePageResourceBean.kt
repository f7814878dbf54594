/*
 * Holds a recommended resource module for the home page and parcels it as five nullable strings.
 * The module is a name, a background image, focus resource and video first-frame URLs, and a jump
 * link. HomePageInfo embeds it by calling writeToParcel and this CREATOR directly, with its own
 * presence flag in front.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageResourceBean(
    val recommendModuleName: String?,
    val backgroundImgUrl: String?,
    val focusResourceUrl: String?,
    val videoFirstFrameUrl: String?,
    val jumpLink: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Uses the same field order as the Parcel constructor. A null string is written and read back
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recommendModuleName)
        parcel.writeString(backgroundImgUrl)
        parcel.writeString(focusResourceUrl)
        parcel.writeString(videoFirstFrameUrl)
        parcel.writeString(jumpLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageResourceBean> = object : Parcelable.Creator<HomePageResourceBean> {
            override fun createFromParcel(parcel: Parcel): HomePageResourceBean {
                return HomePageResourceBean(parcel)
            }

            override fun newArray(size: Int): Array<HomePageResourceBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
