/*
 * Holds a pair of user ids, from and to, and parcels them as two strings in that order. The parcel
 * constructor reads them back in the same order, so swapping either side would swap the ids.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class Changes(
    val fromUserId: String?,
    val toUserId: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so a missing id round-trips as null without a separate flag.
        parcel.writeString(fromUserId)
        parcel.writeString(toUserId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Changes> {
        override fun createFromParcel(parcel: Parcel): Changes {
            return Changes(parcel)
        }

        override fun newArray(size: Int): Array<Changes?> {
            return arrayOfNulls(size)
        }
    }
}
