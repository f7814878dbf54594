/*
 * Snapshot of one download's progress and state, immutable apart from the settable message, that
 * can be sent across a Parcel with its fields written and read in constructor order.
 */
package com.ximalaya.ting.android.xmccmanager.bean

import android.os.Parcel
import android.os.Parcelable

data class DownloadProgress(
    val url: String,
    val name: String,
    val version: String,
    val progress: Float,
    val state: Int,
    var message: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(name)
        parcel.writeString(version)
        parcel.writeFloat(progress)
        parcel.writeInt(state)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownloadProgress> = Creator()
    }

    class Creator : Parcelable.Creator<DownloadProgress> {
        override fun createFromParcel(parcel: Parcel): DownloadProgress {
            // The first three strings are asserted non-null, so a parcel holding null there
            // throws; message alone may come back null.
            return DownloadProgress(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DownloadProgress?> {
            return arrayOfNulls(size)
        }
    }
}
