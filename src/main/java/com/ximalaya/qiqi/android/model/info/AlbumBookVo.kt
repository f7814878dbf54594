/*
 * AlbumBookVo is a data class for a book album that copies itself through a Parcel in a fixed
 * field order. The nullable id and sortId are each written as a 0 or 1 flag followed by the value
 * only when present. bookIds is written as a flag, then a count, then each Long in list order.
 * Creator reads these back in the same sequence and rebuilds the list as an ArrayList.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * 专辑书籍
 */
@Keep
data class AlbumBookVo(
    val id: Long?,
    val name: String?,
    val mainTitle: String?,
    val subTitle: String?,
    val coverPictureUrl: String?,
    val sortId: Int?,
    val bookIds: List<Long>?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(name)
        parcel.writeString(mainTitle)
        parcel.writeString(subTitle)
        parcel.writeString(coverPictureUrl)
        if (sortId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sortId)
        }
        // The list layout is flag, size, then the elements. For example, [7, 9] writes 1, 2, 7, 9.
        // An empty list writes 1, 0, and null writes only 0, so an empty list and null stay
        // distinct after the round trip.
        if (bookIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bookIds.size)
            bookIds.forEach {
                parcel.writeLong(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AlbumBookVo> {
        override fun createFromParcel(parcel: Parcel): AlbumBookVo {
            return AlbumBookVo(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) {
                    // The count read here sets the ArrayList capacity and the number of readLong
                    // calls, which keeps the elements in the order they were written.
                    val readInt = parcel.readInt()
                    ArrayList<Long>(readInt).apply {
                        repeat(readInt) {
                            add(parcel.readLong())
                        }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<AlbumBookVo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumBookVo> = Creator()
    }
}
