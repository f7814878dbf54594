/*
 * Describes one lesson entry: its purchase state, unlock time, star count,
 * camp/semester/unit/level ids and jump link. It is Parcelable, so the entry can be passed between
 * Android components. writeToParcel writes eighteen values in declaration order, and
 * CREATOR.createFromParcel reads them back by position in that same order. Adding, removing or
 * reordering a property therefore means changing both lists together.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class WeiQiBean(
    val classPackageId: String? = "",
    val cover: String? = "",
    val hasPurchase: Boolean = false,
    val lessonCategory: String = "",
    val lessonDesc: String? = "",
    val lessonId: String = "",
    val status: String = "0",
    val title: String? = "",
    val label: String? = "",
    val unlockTime: Long = 0L,
    val starNum: Int = 0,
    val campId: String? = "",
    val semesterId: String? = "",
    val unitId: String? = "",
    val levelId: String? = "",
    val packageVersionNo: String? = "",
    val jumpUrl: String? = "",
    val episodeStatus: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(classPackageId)
            writeString(cover)
            // Stored as an int: true writes 1 and false writes 0. The reader treats any nonzero
            // int as true.
            writeInt(if (hasPurchase) 1 else 0)
            writeString(lessonCategory)
            writeString(lessonDesc)
            writeString(lessonId)
            writeString(status)
            writeString(title)
            writeString(label)
            // unlockTime and starNum are non-null primitives, so they are written directly without
            // the presence flags used for nullable numbers.
            writeLong(unlockTime)
            writeInt(starNum)
            writeString(campId)
            writeString(semesterId)
            writeString(unitId)
            writeString(levelId)
            writeString(packageVersionNo)
            writeString(jumpUrl)
            writeString(episodeStatus)
        }
    }

    companion object CREATOR : Parcelable.Creator<WeiQiBean> {
        override fun createFromParcel(parcel: Parcel): WeiQiBean {
            // Arguments are positional and follow the write order. lessonCategory, lessonId and
            // status are non-null properties, so their reads use !!, which throws if that slot
            // holds null.
            return WeiQiBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WeiQiBean?> {
            return arrayOfNulls(size)
        }
    }

}
