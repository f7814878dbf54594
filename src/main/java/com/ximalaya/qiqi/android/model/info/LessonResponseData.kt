/*
 * Holds one page of lesson data plus the learner's progress and level lookups, and copies it
 * through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in the same order to rebuild the object. Nullable lists
 * and the map are written as an int flag, then a count, then each element's own parcel data.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class LessonResponseData(
    val totalPage: Int,
    val pageSize: Int,
    val totalCount: Int,
    val pageNum: Int,
    val lessonList: List<LessonBean>?,
    val startCardDtos: List<CardBean>?,
    val levelList: List<String>,
    val lastStudyLessonRef: String? = "",
    val lastStudyCampRef: Long = 0,
    val diamond: Long = 0,
    val badgeNum: Long = 0,
    val lastStudyLessonPage: Int = 0,
    val levelNameList: List<String>?,
    val levelColourMap: Map<String, LevelDetailInfo>?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalPage)
        parcel.writeInt(pageSize)
        parcel.writeInt(totalCount)
        parcel.writeInt(pageNum)
        // The flag int is 0 for null and 1 for present. A two-item list writes 1, 2, then both
        // lessons; a null list writes only 0.
        if (lessonList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lessonList.size)
            // Each element writes its own fields with no class name in front, so the reader must
            // use LessonBean.CREATOR directly.
            lessonList.forEach { it.writeToParcel(parcel, flags) }
        }
        if (startCardDtos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(startCardDtos.size)
            startCardDtos.forEach { it.writeToParcel(parcel, flags) }
        }
        // levelList is non-null and is read back with a non-null assertion, while levelNameList
        // may be null and is written the same way.
        parcel.writeStringList(levelList)
        parcel.writeString(lastStudyLessonRef)
        parcel.writeLong(lastStudyCampRef)
        parcel.writeLong(diamond)
        parcel.writeLong(badgeNum)
        parcel.writeInt(lastStudyLessonPage)
        parcel.writeStringList(levelNameList)
        if (levelColourMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val size = levelColourMap.size
            parcel.writeInt(size)
            // Each entry is its key string followed by the LevelDetailInfo's own parcel data, and
            // the reader repeats this the number of times given by size.
            levelColourMap.entries.forEach {
                parcel.writeString(it.key)
                it.value.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LessonResponseData> {
        /**
         * Arguments are positional and must match the order in writeToParcel exactly; any shift
         * misreads every later field. Values are passed explicitly, so the constructor defaults
         * never apply here.
         */
        override fun createFromParcel(parcel: Parcel): LessonResponseData = LessonResponseData(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.run {
                // A 0 flag means the list was null when written, so no count follows.
                if (readInt() == 0) null
                else {
                    val list = ArrayList<LessonBean>()
                    val size = readInt()
                    repeat(size) {
                        list.add(LessonBean.CREATOR.createFromParcel(this))
                    }
                    list
                }
            },
            parcel.run {
                if (readInt() == 0) null
                else {
                    val list = ArrayList<CardBean>()
                    val size = readInt()
                    repeat(size) {
                        list.add(CardBean.CREATOR.createFromParcel(this))
                    }
                    list
                }
            },
            parcel.createStringArrayList()!!,
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.createStringArrayList(),
            parcel.run {
                // The map comes back as a new mutable map, and its keys are asserted non-null.
                if (readInt() == 0) null
                else {
                    val map = mutableMapOf<String, LevelDetailInfo>()
                    val size = readInt()
                    repeat(size) {
                        map[readString()!!] = LevelDetailInfo.CREATOR.createFromParcel(this)
                    }
                    map
                }
            }
        )

        override fun newArray(size: Int): Array<LessonResponseData?> {
            return arrayOfNulls(size)
        }
    }
}
