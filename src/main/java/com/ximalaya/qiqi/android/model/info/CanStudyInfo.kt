/*
 * Wraps one nullable study flag and parcels it as two ints at most: a presence marker, then the
 * value, so null, false and true all survive a round trip.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CanStudyInfo(
    val res: Boolean? = false   // boolean, 是否可以学习
) : Parcelable {
    // A leading 0 marks a null value; otherwise the flag is followed by the value itself
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val value = res
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // True is written as 1 and false as 0; the parcel constructor treats any nonzero int
            // as true.
            parcel.writeInt(if (value) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it as the class's static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<CanStudyInfo> {
        override fun createFromParcel(parcel: Parcel): CanStudyInfo {
            return CanStudyInfo(parcel)
        }

        override fun newArray(size: Int): Array<CanStudyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
