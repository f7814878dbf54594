/*
 * Parcelable config of four nullable strings (button text, detail text, image URL and jump URL),
 * written and read in declaration order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * No field has a default, so all four values, null included, must be passed explicitly.
 */
data class SignExperienceConfig(
    /**
     * 按钮文字
     */
    val buttonDesc: String?,
    /**
     * 详情
     */
    val desc: String?,
    /**
     * 图片url
     */
    val imgUrl: String?,
    /**
     * 跳转Url
     */
    val jumpUrl: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SignExperienceConfig> {
        override fun createFromParcel(parcel: Parcel): SignExperienceConfig {
            // The trailing comma after the fourth argument is valid Kotlin and changes nothing.
            return SignExperienceConfig(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<SignExperienceConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order buttonDesc, desc, imgUrl, jumpUrl must match createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonDesc)
        parcel.writeString(desc)
        parcel.writeString(imgUrl)
        parcel.writeString(jumpUrl)
    }
}
