/*
 * Pairs a description with a url and carries them between Android components as a Parcelable,
 * writing and reading the two strings in the same order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CustomerServiceInfo(
    val description: String?,
    val url: String?
) : Parcelable {
    /**
     * Reads description before url, mirroring writeToParcel; swapping either side would exchange
     * the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<CustomerServiceInfo> {
        override fun createFromParcel(parcel: Parcel): CustomerServiceInfo {
            return CustomerServiceInfo(parcel)
        }

        override fun newArray(size: Int): Array<CustomerServiceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
