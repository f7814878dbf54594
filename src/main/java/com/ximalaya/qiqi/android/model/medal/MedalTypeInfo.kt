/*
 * Moves a badge type code and its value string through a Parcel as two nullable strings.
 */
package com.ximalaya.qiqi.android.model.medal

import android.os.Parcel
import android.os.Parcelable

// Medal Type
data class MedalTypeInfo(
    val badgeType: String? = "",
    val badgeTypeValue: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MedalTypeInfo> {
            override fun createFromParcel(parcel: Parcel): MedalTypeInfo {
                // Reads badgeType then badgeTypeValue, the same order writeToParcel uses; a string
                // written as null comes back as null, not as the empty default.
                return MedalTypeInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MedalTypeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeType)
        parcel.writeString(badgeTypeValue)
    }
}
