/*
 * Carries a level's code, name and text and background style values between Android components by
 * writing the four strings to a Parcel and reading them back in the same order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class LevelDetailInfo(
    /**
     * 等级码
     */
    val level: String?,
    /**
     * 等级名称
     */
    val levelName: String?,
    /**
     * 字体样式
     */
    val textHex: String?,
    /**
     * 背景样式
     */
    val bgHex: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(level)
        out.writeString(levelName)
        out.writeString(textHex)
        out.writeString(bgHex)
    }

    companion object CREATOR : Parcelable.Creator<LevelDetailInfo> {
        override fun createFromParcel(parcel: Parcel): LevelDetailInfo {
            return LevelDetailInfo(parcel)
        }

        override fun newArray(size: Int): Array<LevelDetailInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift values into the wrong properties.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )
}
