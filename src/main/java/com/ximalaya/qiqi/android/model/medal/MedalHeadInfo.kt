/*
 * Carries three nullable count strings through an Android Parcel, writing and reading them as
 * three strings in one fixed order.
 */
package com.ximalaya.qiqi.android.model.medal

import android.os.Parcel
import android.os.Parcelable

data class MedalHeadInfo(
    val studyDaysCnt: String? = "",
    val learnBooks: String? = "",
    val badgeCnt: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MedalHeadInfo> {
            // Reads in the order writeToParcel writes: study days, learned books, badge count;
            // swapping either side would shift values between fields.
            override fun createFromParcel(parcel: Parcel): MedalHeadInfo {
                return MedalHeadInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MedalHeadInfo?> {
                return arrayOfNulls<MedalHeadInfo>(size)
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(studyDaysCnt)
        parcel.writeString(learnBooks)
        parcel.writeString(badgeCnt)
    }
}
