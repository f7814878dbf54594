/*
 * Flattens one medal record into a Parcel as ten nullable strings plus two booleans, each boolean
 * encoded as an int, and rebuilds it from the same sequence. The CREATOR reads fields strictly in
 * the order writeToParcel writes them, so adding or moving a field needs the same change on both
 * sides.
 */
package com.ximalaya.qiqi.android.model.medal

import android.os.Parcel
import android.os.Parcelable

// 勋章信息
data class MedalInfo(
    val badgeId: String? = "",
    var isNew: Boolean = false,
    val beforePattern: String? = "",
    val afterPattern: String? = "",
    val badgeName: String? = "",
    val badgeTypeValue: String? = "",
    val badgeDirection: String? = "",
    val firstBadgeTime: String? = "",
    val badgeType: String? = "",
    val sortId: String? = "",
    val badgeProgress: String? = "",
    val badgeStatus: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MedalInfo> {
            override fun createFromParcel(parcel: Parcel): MedalInfo {
                return MedalInfo(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MedalInfo?> {
                return arrayOfNulls<MedalInfo>(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeId)
        // isNew is second on the wire, between badgeId and beforePattern, so its int must be the
        // second value read.
        parcel.writeInt(if (isNew) {
            1
        } else {
            0
        })
        parcel.writeString(beforePattern)
        parcel.writeString(afterPattern)
        parcel.writeString(badgeName)
        parcel.writeString(badgeTypeValue)
        parcel.writeString(badgeDirection)
        parcel.writeString(firstBadgeTime)
        parcel.writeString(badgeType)
        parcel.writeString(sortId)
        parcel.writeString(badgeProgress)
        // badgeStatus is written last, so the final readInt in createFromParcel picks it up.
        parcel.writeInt(if (badgeStatus) {
            1
        } else {
            0
        })
    }
}
