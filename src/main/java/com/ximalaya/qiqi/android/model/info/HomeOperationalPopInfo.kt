/*
 * Parcelable holder for a popup's link, id and resource strings. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so reordering one side alone misaligns
 * every later read.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomeOperationalPopInfo(
        val directType: String?,
        val directUrl: String?,
        val id: Long?,
        val resourceSize: String?,
        val resourceUrl: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().run { if (0 == this) null else parcel.readLong() },
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(directType)
            writeString(directUrl)
            // A null id writes only a 0 flag and no long, and the reader checks that flag before
            // calling readLong: id 42 writes 1 then 42L.
            id?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeString(resourceSize)
            writeString(resourceUrl)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeOperationalPopInfo> {
        override fun createFromParcel(parcel: Parcel): HomeOperationalPopInfo {
            return HomeOperationalPopInfo(parcel)
        }

        override fun newArray(size: Int): Array<HomeOperationalPopInfo?> {
            return arrayOfNulls(size)
        }
    }
}
