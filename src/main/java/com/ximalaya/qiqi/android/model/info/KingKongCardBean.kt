/*
 * Holds the display and navigation strings for one card and flattens them into an Android Parcel
 * so the card can be passed between components. writeToParcel and CREATOR.createFromParcel must
 * handle the six fields in the same order, because a Parcel stores values by position, not by
 * name.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class KingKongCardBean(
    val backgroundColor: String?,
    val icon: String?,
    val name: String?,
    val jumpLink: String?,
    val businessType: String?,
    val subjectTypeName: String?,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(backgroundColor)
        out.writeString(icon)
        out.writeString(name)
        out.writeString(jumpLink)
        out.writeString(businessType)
        out.writeString(subjectTypeName)
    }

    companion object CREATOR : Parcelable.Creator<KingKongCardBean> {
        /**
         * Reads the strings back in constructor order; any null that was written comes back as
         * null.
         */
        override fun createFromParcel(parcel: Parcel): KingKongCardBean {
            return KingKongCardBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<KingKongCardBean?> {
            return arrayOfNulls(size)
        }
    }
}
