/*
 * Packs a teacher-adding flag and six optional display strings into a Parcel and rebuilds them in
 * the same fixed order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class StudyPrepareBean(
    val addTeacher: Boolean,
    val addTeacherUrl: String? = "",
    val buttonContent: String? = "",
    val picUrl: String? = "",
    val subTitle: String? = "",
    val title: String? = "",
    val afterCourseContent: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0, and on reading any non-zero int counts as true.
        out.writeInt(if (addTeacher) 1 else 0)
        // writeString accepts null, so these optional strings need no presence flag.
        out.writeString(addTeacherUrl)
        out.writeString(buttonContent)
        out.writeString(picUrl)
        out.writeString(subTitle)
        out.writeString(title)
        out.writeString(afterCourseContent)
    }

    companion object CREATOR : Parcelable.Creator<StudyPrepareBean> {
        /**
         * Reads must follow the write order exactly. All six strings share one type, so swapping
         * two would not fail and would instead put text into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel) = StudyPrepareBean(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<StudyPrepareBean?> = arrayOfNulls(size)
    }
}
