/*
 * Flattens a roadmap preparation task into a Parcel and back. writeToParcel and createFromParcel
 * walk the constructor fields in the same order. Each nullable Int or Boolean sits behind a 0/1
 * presence int, and GameReadPrepare is written inline by its own writeToParcel.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * A preparation task of a roadmap unit. index and readPrepare are filled in on the client when the
 * unit is laid out.
 */
data class TaskEntranceBean(
    val taskType: Int? = null,
    val taskName: String? = "",
    val taskImage: String? = "",
    val hasCompleted: Boolean? = false,
    val buttonDisplay: String? = "",
    var index: Int = 0,
    var readPrepare: GameReadPrepare? = null,
    val linkUrl: String? = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null taskType writes only 0; a taskType of 2 writes 1 and then 2.
        if (taskType == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(taskType)
        }
        parcel.writeString(taskName)
        parcel.writeString(taskImage)
        if (hasCompleted == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasCompleted) 1 else 0)
        }
        parcel.writeString(buttonDisplay)
        parcel.writeInt(index)
        // The reader uses GameReadPrepare.CREATOR directly, so its fields must follow the marker
        // with no class name.
        if (readPrepare == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            readPrepare?.writeToParcel(parcel, flags)
        }
        parcel.writeString(linkUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TaskEntranceBean> {
        /**
         * Reads mirror writeToParcel field by field; index is non-null and so has no marker.
         */
        override fun createFromParcel(parcel: Parcel): TaskEntranceBean = TaskEntranceBean(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else GameReadPrepare.CREATOR.createFromParcel(parcel),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<TaskEntranceBean?> = arrayOfNulls(size)
    }
}
