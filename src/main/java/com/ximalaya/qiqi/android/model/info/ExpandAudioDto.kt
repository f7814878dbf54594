/*
 * Holds one home-page module (its icon, title, items, sort order and audioType) and copies it
 * through an Android Parcel. Fields go out in the order of writeToParcel and come back in the same
 * order in the constructor. The nullable list and the nullable order each start with a 0 or 1
 * flag, so a null value survives the trip.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ExpandAudioDto(
        val icon: String?,//icon
        val title: String?,//标题
        val list: List<ExpandModuleItem>?,//首页  "评估"模块下的数据源
        val order: Int?,//模块排序
        val audioType: String?//模块id
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            // presence flag, then size, then the items
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<ExpandModuleItem>(size).apply {
                    repeat(size) {
                        add(ExpandModuleItem.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            // Items carry no per-item flag because the list element type is non-null, so each item
            // writes its own fields back to back.
            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(order)
        }
        parcel.writeString(audioType)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * CREATOR lets Android rebuild single instances and arrays of them from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ExpandAudioDto> {
        override fun createFromParcel(parcel: Parcel): ExpandAudioDto {
            return ExpandAudioDto(parcel)
        }

        override fun newArray(size: Int): Array<ExpandAudioDto?> {
            return arrayOfNulls(size)
        }
    }
}
