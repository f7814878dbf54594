/*
 * Carries a nullable uid, a nullable classmate flag and a nullable url across Android Parcels.
 * writeToParcel and the Parcel constructor must keep the same field order, and each nullable
 * primitive is preceded by an int presence flag: 0 for null, 1 for present.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageRouterDistributionDtoBean(
    val uid: Long?,
    val hasClassmate: Boolean?,
    val url: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a flag of 0 yields null without
     * reading any value after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (uid == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(uid)
        }
        if (hasClassmate == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The Boolean is stored as an int, so true becomes 1 and false becomes 0, and the
            // constructor turns any nonzero int back into true.
            parcel.writeInt(if (hasClassmate) 1 else 0)
        }
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomePageRouterDistributionDtoBean> {
        override fun createFromParcel(parcel: Parcel): HomePageRouterDistributionDtoBean {
            return HomePageRouterDistributionDtoBean(parcel)
        }

        override fun newArray(size: Int): Array<HomePageRouterDistributionDtoBean?> {
            return arrayOfNulls(size)
        }
    }
}
