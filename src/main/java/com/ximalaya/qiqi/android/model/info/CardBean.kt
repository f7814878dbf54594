/*
 * Carries one card's data and flattens it into a Parcel so it can move between Android components.
 * writeToParcel and the parcel constructor must handle the same fields in the same order and with
 * the same types. Adding or reordering a field on one side without the other shifts every later
 * read.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CardBean(
    val campId: Long = 0,
    val name: String? = null,
    val type: String? = null,
    val coverUrl: String? = null,
    val days: Int = 0,
    var addTeacher: Boolean? = false,
    val addTeacherURL: String? = null,
    val level: String? = "", //卡片级别
    val semesterStartTime: String? = "", //学期开始时间
    val boughtTime: String? = "", //购买时间
    val abbreviate: String? = "", //缩写
    var semesterRef: Long = 0,
    val showRemind: Int = 0, //是否显示提醒
    var startCardStar: Int? = 0,
) : Parcelable {
    // Nullable values are preceded by a flag: 0 for null, 1 when the value follows
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(campId)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(coverUrl)
        parcel.writeInt(days)
        // addTeacher is a var, so it is read once into a local. The null check can then smart-cast
        // it, which the property itself would not allow.
        val teacher = addTeacher
        if (teacher == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // With the flag, null is written as 0, false as 1 0, and true as 1 1.
            parcel.writeInt(if (teacher) 1 else 0)
        }
        parcel.writeString(addTeacherURL)
        parcel.writeString(level)
        parcel.writeString(semesterStartTime)
        parcel.writeString(boughtTime)
        parcel.writeString(abbreviate)
        // semesterRef is a plain Long with no null flag, matching the readLong in the constructor.
        parcel.writeLong(semesterRef)
        parcel.writeInt(showRemind)
        // This uses the same local-copy pattern as addTeacher. A star count of 3 is written as 1
        // then 3, and null as a lone 0.
        val star = startCardStar
        if (star == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(star)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion's name makes it the static CREATOR field that Android looks up when it
     * rebuilds a CardBean from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CardBean> {
        override fun createFromParcel(parcel: Parcel): CardBean {
            return CardBean(parcel)
        }

        override fun newArray(size: Int): Array<CardBean?> {
            return arrayOfNulls(size)
        }
    }
}
