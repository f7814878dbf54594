/*
 * Holds a dictation configuration of five nullable strings and copies it through an Android Parcel
 * as five strings in a fixed order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 听写配置
 */
data class DictationConfigsVo(
        val coverUrl: String?,
        val id: String?,
        val label: String?,
        val subTitle: String?,
        val title: String?
) : Parcelable {
    /**
     * Reads coverUrl, id, label, subTitle and title in the order writeToParcel writes them, so
     * swapping two reads would silently swap their values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverUrl)
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeString(subTitle)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android calls this to rebuild single instances and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<DictationConfigsVo> {
        override fun createFromParcel(parcel: Parcel): DictationConfigsVo {
            return DictationConfigsVo(parcel)
        }

        override fun newArray(size: Int): Array<DictationConfigsVo?> {
            return arrayOfNulls(size)
        }
    }
}
