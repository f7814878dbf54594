/*
 * Holds a book id, a cover URL, two label descriptions and a label name, and moves them through a
 * Parcel as five strings; FastReadInfo writes and restores lists of these inline.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class FastReadLabelBean(
    val bookId: String? = "",
    val coverUrl: String? = "",
    val labelDesc1: String? = "",
    val labelDesc2: String? = "",
    val labelName: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(coverUrl)
        parcel.writeString(labelDesc1)
        parcel.writeString(labelDesc2)
        parcel.writeString(labelName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FastReadLabelBean> {
        /**
         * Strings are read in write order (bookId, coverUrl, labelDesc1, labelDesc2, labelName),
         * and a null written for any of them is read back as null.
         */
        override fun createFromParcel(parcel: Parcel): FastReadLabelBean {
            return FastReadLabelBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FastReadLabelBean?> {
            return arrayOfNulls(size)
        }
    }
}
