/*
 * Carries a mine-page banner through a Parcel as its three address strings, written and read in
 * the same order; each may be null, since writeString and readString carry null.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * An operation banner on the mine page.
 */
data class UserOperationBean(
    val bannerBigPicUrl: String? = null,
    val bannerSmallPicUrl: String? = null,
    val bannerJumpUrl: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bannerBigPicUrl)
        parcel.writeString(bannerSmallPicUrl)
        parcel.writeString(bannerJumpUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserOperationBean> {
        /**
         * Positional reads: the big picture, then the small picture, then the jump address.
         */
        override fun createFromParcel(parcel: Parcel): UserOperationBean = UserOperationBean(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<UserOperationBean?> = arrayOfNulls(size)
    }
}
