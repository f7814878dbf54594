package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * A course entry of MyCourseResponseBean. The course list only uses it as the banner item's
 * placeholder, so it carries no fields and writes nothing.
 */
class MyCourse() : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MyCourse> {
        override fun createFromParcel(parcel: Parcel): MyCourse = MyCourse()

        override fun newArray(size: Int): Array<MyCourse?> = arrayOfNulls(size)
    }
}
