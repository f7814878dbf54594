/*
 * Holds one lesson-setting record as six nullable strings and copies it through an Android Parcel
 * in declaration order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class LessonSettingRetBean(
    val analysisType: String?,
    val createdTime: String?,
    val id: String?,
    val isForceRead: String?,
    val lastUpdatedTime: String?,
    val uid: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(analysisType)
        parcel.writeString(createdTime)
        parcel.writeString(id)
        parcel.writeString(isForceRead)
        parcel.writeString(lastUpdatedTime)
        parcel.writeString(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonSettingRetBean> {
        /**
         * All six values are strings, so a change in read order would still compile and run but
         * would silently put values in the wrong fields. The read order must stay the same as the
         * order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): LessonSettingRetBean {
            return LessonSettingRetBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LessonSettingRetBean?> {
            return arrayOfNulls(size)
        }
    }

}
