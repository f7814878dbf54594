/*
 * Holds a user's payment status fields and lets them cross component boundaries through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order and types, or
 * every later field shifts and reads the wrong slot.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class UserPayStatusInfo(
    val earliestOrderTime: Long?,
    val newPayStatus: String?,
    val payStatus: String?,
    val userPayStatus: String?,
    val swkdOrderStatus: String?,
    val weiqiPayStatus: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A nullable Long is written as a 0/1 presence flag first. For example, null writes
            // only 0, while 5000L writes 1 and then 5000.
            if (earliestOrderTime == null) writeInt(0) else {
                writeInt(1)
                writeLong(earliestOrderTime)
            }
            writeString(newPayStatus)
            writeString(payStatus)
            writeString(userPayStatus)
            writeString(swkdOrderStatus)
            writeString(weiqiPayStatus)
        }
    }

    companion object CREATOR : Parcelable.Creator<UserPayStatusInfo> {
        override fun createFromParcel(parcel: Parcel): UserPayStatusInfo {
            // Reads in write order: the flag int decides whether a Long follows, then five
            // strings.
            return UserPayStatusInfo(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserPayStatusInfo?> {
            return arrayOfNulls(size)
        }
    }

}
