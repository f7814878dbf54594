/*
 * Carries a paid flag and a list of CourseCardBean items across Android Parcels. Both nullable
 * fields are written as ints, and the list items are written inline.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class StudyListInfo(val userHasPay: Boolean? = false, val contentList: List<CourseCardBean>?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag followed by the value
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (userHasPay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // This value is written only after presence flag 1, so the reader reads a second int
            // only when the first int is non-zero.
            out.writeInt(if (userHasPay) 1 else 0)
        }
        if (contentList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentList.size)
            contentList.forEach {
                // Each CourseCardBean writes its fields inline into the same Parcel, so the reader
                // must rebuild them with CourseCardBean.CREATOR in the same order.
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<StudyListInfo> {
        override fun createFromParcel(parcel: Parcel): StudyListInfo {
            // The arguments are evaluated left to right, which matches the write order. For
            // example, userHasPay = null with two items gives 0, 1, 2 and then the two items.
            return StudyListInfo(
                (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<CourseCardBean>(size)
                        .apply {
                            for (i in 0 until size) {
                                add(CourseCardBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                }
            )
        }

        override fun newArray(size: Int): Array<StudyListInfo?> = arrayOfNulls(size)
    }
}
