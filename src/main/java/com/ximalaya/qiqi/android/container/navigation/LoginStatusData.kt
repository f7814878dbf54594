/*
 * Holds the login status fields and lets them travel through a Parcel, written and read back in
 * one fixed order.
 */
package com.ximalaya.qiqi.android.container.navigation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LoginStatusData(
    val login: Boolean,
    val uid: Int,
    val token: String,
    val logoutCode: String,
    val logoutMsg: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The Boolean is written as 1 or 0 and read back as true for any non-zero int.
            writeInt(if (login) 1 else 0)
            writeInt(uid)
            writeString(token)
            writeString(logoutCode)
            writeString(logoutMsg)
        }
    }

    companion object CREATOR : Parcelable.Creator<LoginStatusData> {
        override fun createFromParcel(parcel: Parcel): LoginStatusData {
            // Reads must follow the write order exactly, and each !! throws if a string slot holds
            // null.
            return LoginStatusData(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LoginStatusData?> {
            return arrayOfNulls(size)
        }
    }
}
