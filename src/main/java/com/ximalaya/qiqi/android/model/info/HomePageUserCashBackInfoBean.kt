/*
 * Parcelable holder for a cash back activity's time range, name, status and two Long references.
 * The strings are written in declaration order. Each nullable Long is preceded by a 0/1 presence
 * flag, which the Parcel constructor checks before it reads the long.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageUserCashBackInfoBean(
    val startTime: String? = "",
    val endTime: String? = "",
    val activityName: String? = "",
    val activityStatus: String? = "",
    val activityStatusRef: Long? = 0,
    val semesterRef:Long? = 0
) : Parcelable {
    /**
     * The defaults ("" and 0) only apply when a caller leaves those arguments out. Reading from a
     * Parcel keeps nulls, so a null startTime that was written stays null rather than becoming "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(activityName)
        parcel.writeString(activityStatus)
        // For activityStatusRef 0, the default, the parcel gets 1 then 0L, so a zero value stays
        // distinct from null.
        activityStatusRef.also {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        // semesterRef uses the same flag-then-value layout. It must be written last to match the
        // constructor's final read.
        semesterRef.also {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomePageUserCashBackInfoBean> {
        override fun createFromParcel(parcel: Parcel): HomePageUserCashBackInfoBean {
            return HomePageUserCashBackInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<HomePageUserCashBackInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
