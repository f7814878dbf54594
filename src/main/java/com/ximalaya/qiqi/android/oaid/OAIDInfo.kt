/*
 * Carries OAID-related identifiers across a Parcel. The nullable limited flag is written as a
 * presence int followed by its value, and then the three strings are written.
 */
package com.ximalaya.qiqi.android.oaid

import android.os.Parcel
import android.os.Parcelable

/**
 * OAID等数据
 */
data class OAIDInfo(val limited: Boolean?, val oaid: String?, val vaid: String?, val aaid: String?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A null value writes just 0, while a value writes 1 and then the value, so false
            // becomes 1, 0 and true becomes 1, 1.
            if (limited == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (limited) 1 else 0)
            }
            writeString(oaid)
            writeString(vaid)
            writeString(aaid)
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them, and Kotlin evaluates the arguments
     * left to right, so the presence int is read before the value int.
     */
    companion object CREATOR : Parcelable.Creator<OAIDInfo> {
        override fun createFromParcel(parcel: Parcel): OAIDInfo {
            return OAIDInfo(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
                , parcel.readString()
                , parcel.readString()
                , parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OAIDInfo?> {
            return arrayOfNulls(size)
        }
    }
}
