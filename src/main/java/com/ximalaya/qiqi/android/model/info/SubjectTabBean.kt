/*
 * Moves one subject tab's weight and four optional strings through a Parcel, written and read in
 * one fixed order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class SubjectTabBean(
    val weight: Int,
    val subjectName: String?,
    val subjectType: String?,
    val businessType: String?,
    val subjectTypeName: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(weight)
        out.writeString(subjectName)
        out.writeString(subjectType)
        out.writeString(businessType)
        out.writeString(subjectTypeName)
    }

    companion object CREATOR : Parcelable.Creator<SubjectTabBean> {
        /**
         * Fields come back in write order, with weight first and then the four strings.
         * SubjectTabInfo relies on this exact layout when it reads these records inline.
         */
        override fun createFromParcel(parcel: Parcel): SubjectTabBean = SubjectTabBean(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<SubjectTabBean?> = arrayOfNulls(size)
    }
}
