/*
 * Carries a course response (course and card lists, an optional last-studied lesson reference and
 * two int positions) through an Android Parcel and rebuilds it. writeToParcel and
 * Creator.createFromParcel must walk the fields in the same order with the same encodings. The
 * CREATOR field is what the Parcel framework looks up to reach that Creator.
 */
package com.ximalaya.qiqi.android.model.info

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class MyCourseResponseBean(val courses: List<MyCourse>?,
                                val cards: List<MyCard>?,
                                val lastStudyLessonRef: Long?,
                                val page: Int,
                                val index: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        // Each nullable list is written as a presence int (0 for null, 1 otherwise), then its
        // size, then each element. For example, two courses give 1, 2 and then two MyCourse
        // records, while a null list gives only 0.
        if (courses == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(courses.size)
            for (course in courses) course.writeToParcel(this, flags)
        }
        if (cards == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(cards.size)
            for (card in cards) card.writeToParcel(this, flags)
        }
        // The nullable Long gets the same presence int, so null can be told apart from every real
        // value, including 0.
        if (lastStudyLessonRef == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeLong(lastStudyLessonRef)
        }

        this?.writeInt(page)
        this?.writeInt(index)
    }

    class Creator : Parcelable.Creator<MyCourseResponseBean> {
        // 从Parcel容器中读取传递数据值，顺序、类型必须一致
        override fun createFromParcel(parcel: Parcel): MyCourseResponseBean {
            // Reading mirrors the writer: the flag decides between null and a list, and a size of
            // 0 yields an empty, non-null list.
            val courses = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<MyCourse>(size)
                for (i in 0 until size) list.add(MyCourse.CREATOR.createFromParcel(parcel))
                list
            }
            val cards = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<MyCard>(size)
                // MyCard is rebuilt through the kotlinx.parcelize creator lookup, while MyCourse
                // uses its CREATOR field. Either way, each element must consume exactly the bytes
                // its writeToParcel produced, or every later field is misread.
                for (i in 0 until size) list.add(parcelableCreator<MyCard>().createFromParcel(parcel))
                list
            }
            val lastStudyLessonRef = if (parcel.readInt() == 0) null else parcel.readLong()
            val page = parcel.readInt()
            val index = parcel.readInt()
            return MyCourseResponseBean(courses, cards, lastStudyLessonRef, page, index)
        }

        override fun newArray(size: Int): Array<MyCourseResponseBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyCourseResponseBean> = MyCourseResponseBean.Creator()
    }

}
