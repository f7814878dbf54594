/*
 * Carries one gray-release update offer, made up of download URL, version, scene and description,
 * and can be passed between components as a Parcelable.
 */
package com.ximalaya.qiqi.android.tool.update

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GrayUpdateData(
    val downloadUrl: String? = "",
    val version: String? = "",
    val scene: String? = "",
    val description: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GrayUpdateData> {
        override fun createFromParcel(parcel: Parcel): GrayUpdateData {
            // Reads the four strings in the same order that writeToParcel writes them, so
            // reordering either side swaps fields. A null that was written comes back as null, not
            // as the empty default.
            return GrayUpdateData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GrayUpdateData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadUrl)
        parcel.writeString(version)
        parcel.writeString(scene)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }
}
