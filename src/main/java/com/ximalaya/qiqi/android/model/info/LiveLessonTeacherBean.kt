/*
 * Holds four optional teacher strings and makes them Parcelable by hand, so writeToParcel and
 * CREATOR must handle the same fields in the same order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class LiveLessonTeacherBean(val liveTeacher: String? = "",
                                 val teacherCoverUrl: String? = "",
                                 val teacherId: String? = "",
                                 val teacherTitle: String? = "") :Parcelable {
    /**
     * The order matters because createFromParcel reads the strings back by position, so reordering
     * either side silently swaps fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(liveTeacher)
        out.writeString(teacherCoverUrl)
        out.writeString(teacherId)
        out.writeString(teacherTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable machinery looks
         * up by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveLessonTeacherBean> {
            override fun createFromParcel(parcel: Parcel): LiveLessonTeacherBean {
                return LiveLessonTeacherBean(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(count: Int): Array<LiveLessonTeacherBean?> {
                return arrayOfNulls(count)
            }
        }
    }
}
