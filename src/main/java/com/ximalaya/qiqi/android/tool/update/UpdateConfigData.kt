/*
 * Holds update settings for forced update, alert and latest version, each with a version string
 * and a description, plus the download URL for the latest version. It is Parcelable, so it can be
 * passed in an Intent or a Bundle.
 */
package com.ximalaya.qiqi.android.tool.update

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class UpdateConfigData(
    val forceUpdateVersion: String? = "",
    val forceUpdateDescription: String? = "",
    val alertVersion: String? = "",
    val alertDescription: String? = "",
    val latestVersion: String? = "",
    val latestDescription: String? = "",
    val latestDownloadUrl: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UpdateConfigData> {
        override fun createFromParcel(parcel: Parcel): UpdateConfigData {
            // Fields are read in constructor order, which must equal the write order in
            // writeToParcel. Nulls survive the round trip instead of becoming empty strings.
            return UpdateConfigData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UpdateConfigData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(forceUpdateVersion)
        parcel.writeString(forceUpdateDescription)
        parcel.writeString(alertVersion)
        parcel.writeString(alertDescription)
        parcel.writeString(latestVersion)
        parcel.writeString(latestDescription)
        parcel.writeString(latestDownloadUrl)
    }

}
