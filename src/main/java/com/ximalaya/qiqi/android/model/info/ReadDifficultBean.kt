/*
 * Carries one reading-difficulty option across Android parcels, writing five nullable strings and
 * then the mutable check flag in the exact order createFromParcel reads them back.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ReadDifficultBean(
    /**
     * 难度等级id
     */
    val id: String?,
    /**
     * 难度名称
     */
    val quotaTitle: String?,
    /**
     * 描述
     */
    val description: String?,
    /**
     * 后台用得比率配置
     */
    val quotaValue: String?,
    /**
     * 描述，用于展示热门文字
     */
    val highlight: String?,
    var check: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(quotaTitle)
        out.writeString(description)
        out.writeString(quotaValue)
        out.writeString(highlight)
        // The Boolean check travels as an Int, with true written as 1 and false as 0.
        out.writeInt(if (check) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ReadDifficultBean> {
        override fun createFromParcel(parcel: Parcel): ReadDifficultBean {
            return ReadDifficultBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ReadDifficultBean?> {
            return arrayOfNulls(size)
        }
    }
}
