/*
 * Parcels whether a teacher was added for a business type, plus an optional group code and
 * redirect link, as two ints followed by two strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ListBizAddTeacherDetailBean(
    val addedTeacher: Boolean,
    val bizType: Int,
    val groupCode: String? = "",
    val redirectUrl: String? = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (addedTeacher) 1 else 0)
        out.writeInt(bizType)
        out.writeString(groupCode)
        out.writeString(redirectUrl)
    }

    companion object CREATOR : Parcelable.Creator<ListBizAddTeacherDetailBean> {
        override fun createFromParcel(parcel: Parcel): ListBizAddTeacherDetailBean {
            return ListBizAddTeacherDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<ListBizAddTeacherDetailBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reading mirrors writeToParcel's order; addedTeacher comes back true for any non-zero int,
     * and groupCode or redirectUrl may come back null despite their empty-string defaults.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )
}
