/*
 * Carries one user setting, with an on/off flag, a type and a string value, and moves it through
 * an Android Parcel. The writer and CREATOR read and write the fields in matching order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class UserSettingsInfo(
    val isOpen: Int?,
    val type: Int?,
    val value: String? = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Each nullable Int is preceded by a 0/1 presence flag. For example, isOpen = null and
            // type = 3 writes 0, 1, 3.
            if (isOpen == null) writeInt(0) else {
                writeInt(1)
                writeInt(isOpen)
            }
            if (type == null) writeInt(0) else {
                writeInt(1)
                writeInt(type)
            }
            writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSettingsInfo> {
        override fun createFromParcel(parcel: Parcel): UserSettingsInfo {
            // A nonzero flag consumes one extra int as the value, so flags and values stay
            // aligned.
            return UserSettingsInfo(if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserSettingsInfo?> {
            return arrayOfNulls(size)
        }
    }

}
