/*
 * Holds a parent id and a baby id as one value that Android can pass through a Parcel, with the
 * nested creator rebuilding it.
 */
package com.ximalaya.ting.kid.domain.model.account

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class UserId(
    val parentId: Long,
    val babyId: Long
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(parentId)
        parcel.writeLong(babyId)
    }

    companion object {
        private class Creator : Parcelable.Creator<UserId> {

            /**
             * Reads parentId then babyId, the order writeToParcel writes them; swapping the reads
             * would silently exchange the two ids.
             */
            override fun createFromParcel(parcel: Parcel) =
                UserId(parentId = parcel.readLong(), babyId = parcel.readLong())

            override fun newArray(size: Int) = arrayOfNulls<UserId>(size)
        }

        @field:JvmField
        val CREATOR: Parcelable.Creator<UserId> = Creator()
    }
}
