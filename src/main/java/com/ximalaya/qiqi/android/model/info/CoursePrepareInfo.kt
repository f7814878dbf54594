/*
 * Parcels three follow, nickname and teacher flags. hadFollowed is nullable and is written as a
 * presence int followed by its value. The two non-null booleans each go out as a single 0 or 1 int
 * with no presence flag. createFromParcel reads the ints back in the same order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CoursePrepareInfo(
    val hadFollowed: Boolean? = false,    // 是否已关注
    val nickNameExist: Boolean = false,   // 昵称是否存在
    val addTeacher: Boolean = false       // 是否添加老师
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoursePrepareInfo> = Creator()
    }

    class Creator : Parcelable.Creator<CoursePrepareInfo> {
        override fun createFromParcel(parcel: Parcel): CoursePrepareInfo = CoursePrepareInfo(
            when (parcel.readInt()) {
                // A 0 here means hadFollowed was null, so no value int follows.
                0 -> null
                else -> parcel.readInt() != 0
            },
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<CoursePrepareInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(
            when (hadFollowed) {
                null -> 0
                else -> {
                    // The flag is written while the outer argument is still being computed, so it
                    // lands before the value. True gives 1, 1; null gives only 0.
                    parcel.writeInt(1)
                    if (this.hadFollowed) 1 else 0
                }
            }
        )
        parcel.writeInt(
            if (this.nickNameExist) {
                1
            } else {
                0
            }
        )
        parcel.writeInt(
            if (this.addTeacher) {
                1
            } else {
                0
            }
        )
    }
}
