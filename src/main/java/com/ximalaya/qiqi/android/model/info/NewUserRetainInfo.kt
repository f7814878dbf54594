/*
 * Holds seven nullable strings and one nullable flag, and lets Android pass them between
 * components as a Parcelable. writeToParcel and createFromParcel must handle the fields in the
 * same order, because the parcel stores values by position, not by name.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class NewUserRetainInfo(
    val imageUrl: String? = "",
    val isShow: Boolean? = false,
    val jumpUrl: String? = "",
    val abPopupType: String? = "",
    val abTestId: String? = "",
    val businessType: String? = "",
    val subjectType: String? = "",
    val reportType: String? = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        // Presence flag followed by the value, or a single 0 when null
        if (isShow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShow) 1 else 0)
        }
        // Strings are written in constructor order so that createFromParcel can read them back by
        // position.
        parcel.writeString(jumpUrl)
        parcel.writeString(abPopupType)
        parcel.writeString(abTestId)
        parcel.writeString(businessType)
        parcel.writeString(subjectType)
        parcel.writeString(reportType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewUserRetainInfo> {
        override fun createFromParcel(parcel: Parcel): NewUserRetainInfo {
            // The second argument reads one int when isShow was null and two ints otherwise, which
            // keeps the string reads that follow aligned; for example, the ints 1,0 become false.
            return NewUserRetainInfo(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NewUserRetainInfo?> {
            return arrayOfNulls(size)
        }
    }
}
