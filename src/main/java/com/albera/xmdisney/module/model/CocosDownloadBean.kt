/*
 * Carries a download request's URL, target path, timeout and validation flag, passable between
 * Android components as a Parcelable.
 */
package com.albera.xmdisney.module.model

import android.os.Parcel
import android.os.Parcelable

data class CocosDownloadBean(var url: String? = null, var filePath: String? = null, val timeout: Long = 15000,var validate: Boolean = false) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(filePath)
        out.writeLong(timeout)
        // The Boolean is written as 1 or 0, and createFromParcel reads the fields back in this
        // exact order, so changing the order on either side mixes up the values.
        out.writeInt(if (validate) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CocosDownloadBean> {
        override fun createFromParcel(parcel: Parcel): CocosDownloadBean {
            // The arguments follow the write order: two nullable strings, then the long, then the
            // int, where any nonzero value becomes true.
            return CocosDownloadBean(parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CocosDownloadBean?> {
            return arrayOfNulls(size)
        }
    }
}
