/*
 * Parcelable holder for a nullable flag and two strings; writeToParcel and the parcel constructor
 * must keep the same field order, and CREATOR ties them to the framework.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HasNewUserRetBean(
        val hasClassmate: Boolean?,
        val uid: String?,
        val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt().run { if (0 == this) null else parcel.readInt() != 0 },
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The Boolean? becomes up to two ints, a presence flag then 1 or 0: false writes 1, 0
            // and null writes just 0.
            hasClassmate?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            writeString(uid)
            writeString(url)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HasNewUserRetBean> {
        override fun createFromParcel(parcel: Parcel): HasNewUserRetBean {
            return HasNewUserRetBean(parcel)
        }

        override fun newArray(size: Int): Array<HasNewUserRetBean?> {
            return arrayOfNulls(size)
        }
    }
}
