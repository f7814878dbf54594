/*
 * Carries one home-page lesson list (a title, a nullable list of possibly null lessons, and an
 * activity type) and copies it through an Android Parcel. A Parcel has no field names, so
 * writeToParcel and the Parcel constructor must keep the same field order: title, list,
 * activityType. CREATOR is the entry point Android uses to rebuild it.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

//首页课程列表
data class DashboardLessonListBean(
        val title: String?,
        @SerializedName("lessonList")
        val lessonList: ArrayList<DashBoardLessonBean?>?,
        val activityType: String?
) : Parcelable {
    /**
     * Reads the fields back in the order they were written. An empty list comes back as an empty
     * list, and a null list comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            // presence flag, then size, then a presence flag before each item
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<DashBoardLessonBean?>(size).apply {
                    repeat(size) {
                        add(if (parcel.readInt() == 0) null else DashBoardLessonBean.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readString()
    )

    /**
     * For lessonList [a, null] this writes title, 1, 2, 1, the fields of a, 0, and then
     * activityType.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (lessonList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lessonList.size)
            for (bean in lessonList) {
                if (bean == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    bean.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(activityType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Android rebuild single instances, and arrays of nulls to fill, from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DashboardLessonListBean> {
        override fun createFromParcel(parcel: Parcel): DashboardLessonListBean {
            return DashboardLessonListBean(parcel)
        }

        override fun newArray(size: Int): Array<DashboardLessonListBean?> {
            return arrayOfNulls(size)
        }
    }
}
