/*
 * Wraps a single non-null status flag and parcels it as one int, 1 for true and 0 for false. No
 * null marker is needed because status cannot be null.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ChangeUserRet(
    val status: Boolean
) : Parcelable {
    /**
     * Any nonzero int reads back as true, so only 0 yields false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (status) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChangeUserRet> {
        override fun createFromParcel(parcel: Parcel): ChangeUserRet {
            return ChangeUserRet(parcel)
        }

        override fun newArray(size: Int): Array<ChangeUserRet?> {
            return arrayOfNulls(size)
        }
    }
}
