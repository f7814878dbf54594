/*
 * Writes a course-list entry to an Android Parcel and rebuilds it from one, so it can travel in an
 * Intent or Bundle. writeToParcel and createFromParcel handle the constructor fields in the same
 * order and with the same encoding. Each nullable number or boolean is preceded by an int marker,
 * 0 for null and 1 for present, and LevelDetailInfo is nested through its own writeToParcel and
 * CREATOR. Adding, removing or reordering a field means changing both sides together.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the course list. cardType tells its kind (see LESSON_TYPE_* in MyCourseBean.kt);
 * lastLearnLesson, pageNum, courseIndex and levelDetailInfo are set on the client.
 */
data class LessonBean(
    val lessonId: String = "",
    val campRef: Long = 0,
    val semesterRef: Long = 0,
    val title: String? = "",
    val cardType: String? = "",
    val lock: Boolean = false,
    val level: String? = "",
    var star: Int? = 0,
    val diamond: Long? = 0,
    val albumId: String? = "",
    val isCurrentDate: Boolean = false,
    val pdfSrc: String? = "",
    val pdfSrcName: String? = "",
    val coverUrl: String? = "",
    val days: Int = 0,
    val addTeacher: Boolean? = false,
    val addTeacherURL: String? = "",
    val scheduleDate: String? = "",
    val abbreviate: String? = "",
    val startCardStar: Int? = 0,
    var lastLearnLesson: Boolean = false,
    var pageNum: Int = 0,
    var courseIndex: Int? = null,
    var levelDetailInfo: LevelDetailInfo? = null,
    val activityid: String? = "",
    val activityURL: String? = "",
) : Parcelable {

    /**
     * Writes follow the constructor order, which createFromParcel reads back by position; one
     * field out of place shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lessonId)
        parcel.writeLong(campRef)
        parcel.writeLong(semesterRef)
        parcel.writeString(title)
        parcel.writeString(cardType)
        // Booleans go out as 1 or 0 and come back as readInt() != 0.
        parcel.writeInt(if (lock) 1 else 0)
        parcel.writeString(level)
        // The null marker comes first: a null star writes just 0, while star 3 writes 1 then 3, so
        // the reader knows whether a second int follows.
        if (star == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(star ?: 0)
        }
        if (diamond == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(diamond)
        }
        parcel.writeString(albumId)
        parcel.writeInt(if (isCurrentDate) 1 else 0)
        parcel.writeString(pdfSrc)
        parcel.writeString(pdfSrcName)
        parcel.writeString(coverUrl)
        parcel.writeInt(days)
        if (addTeacher == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (addTeacher) 1 else 0)
        }
        parcel.writeString(addTeacherURL)
        parcel.writeString(scheduleDate)
        parcel.writeString(abbreviate)
        if (startCardStar == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(startCardStar)
        }
        parcel.writeInt(if (lastLearnLesson) 1 else 0)
        parcel.writeInt(pageNum)
        // The let block ends with writeInt, which returns Unit and not null, so the elvis branch
        // writes 0 only when courseIndex itself is null.
        courseIndex?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // LevelDetailInfo's fields follow the 1 marker inline with no class name, so the reader
        // must call LevelDetailInfo.CREATOR directly.
        if (levelDetailInfo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            levelDetailInfo?.writeToParcel(parcel, flags)
        }
        parcel.writeString(activityid)
        parcel.writeString(activityURL)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LessonBean> {
        /**
         * Each read mirrors a write in writeToParcel; readString is nullable, so the non-null
         * lessonId falls back to an empty string.
         */
        override fun createFromParcel(parcel: Parcel): LessonBean = LessonBean(
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else LevelDetailInfo.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
        )

        /**
         * Part of the Parcelable.Creator contract; every slot of the new array starts as null.
         */
        override fun newArray(size: Int): Array<LessonBean?> = arrayOfNulls(size)
    }
}
