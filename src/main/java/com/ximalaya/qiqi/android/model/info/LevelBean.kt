/*
 * Holds a level name, its origin value and a mutable check flag, and copies them through an
 * Android Parcel in declaration order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class LevelBean(var level: String?, var originLevel: String?, var check: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(level)
        parcel.writeString(originLevel)
        // The Boolean goes into the parcel as an int, 1 or 0.
        parcel.writeInt(if (check) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LevelBean> {
        override fun createFromParcel(parcel: Parcel): LevelBean {
            return LevelBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LevelBean?> {
            return arrayOfNulls(size)
        }
    }

}
