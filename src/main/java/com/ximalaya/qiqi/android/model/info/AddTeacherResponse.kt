/*
 * Parcels a semester id and an add-teacher flag, which default to 0 and false when omitted.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class AddTeacherResponse(
    val semesterId: Long = 0,
    val addTeacher: Boolean = false,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddTeacherResponse> = object : Parcelable.Creator<AddTeacherResponse> {
            override fun createFromParcel(source: Parcel): AddTeacherResponse = AddTeacherResponse(
                source.readLong(),
                source.readInt() != 0,
            )

            override fun newArray(size: Int): Array<AddTeacherResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(semesterId)
        // The flag is stored as an int, 1 for true and 0 for false, and createFromParcel treats
        // any non-zero value as true.
        out.writeInt(if (addTeacher) 1 else 0)
    }
}
