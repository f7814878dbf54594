/*
 * Carries a benefit flag and an optional sale page URL through a Parcel.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class IsbnVerifyInfo(val hasBenefit: Boolean, val salePageUrl: String? = "") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The Boolean is written as an int 1 or 0, and the reader treats any nonzero int as true.
        // The default "" for salePageUrl is not restored on read, so a null that was written comes
        // back as null.
        writeInt((if (hasBenefit) 1 else 0))
        writeString(salePageUrl)
    }

    class Creator : Parcelable.Creator<IsbnVerifyInfo> {
        override fun createFromParcel(source: Parcel): IsbnVerifyInfo = IsbnVerifyInfo(
            source.readInt() != 0,
            source.readString()
        )
        override fun newArray(size: Int): Array<IsbnVerifyInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IsbnVerifyInfo> = Creator()
    }
}
