/*
 * Holds a cover, title, unit id and next-unlock flag and passes them through a Parcel, writing and
 * reading the fields in the same fixed order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class FastReadIntroduceBean(
    val cover: String? = "",
    val title: String? = "",
    val unitId: String? = null,
    val nextUnlock: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
        parcel.writeString(title)
        parcel.writeString(unitId)
        // nextUnlock is stored as a presence int followed by its value, so false writes 1,0 and
        // null writes only 0, which lets createFromParcel rebuild null; it is the last field read.
        parcel.writeInt(nextUnlock.let { if (it == null) 0 else 1 })
        nextUnlock?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FastReadIntroduceBean> {
        override fun createFromParcel(parcel: Parcel): FastReadIntroduceBean {
            return FastReadIntroduceBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 })
        }

        override fun newArray(size: Int): Array<FastReadIntroduceBean?> {
            return arrayOfNulls(size)
        }
    }
}
