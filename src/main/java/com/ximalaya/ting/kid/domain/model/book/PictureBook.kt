/*
 * Describes a picture book and lets it travel between Android components either as a Parcel or
 * through Java serialization. writeToParcel writes the fields in a fixed order and hands the
 * nested ResId and PictureBookDetail to their own parcel code. The nested Creator reads them back
 * in exactly that order, so the two must change together or every later field is misread.
 */
package com.ximalaya.ting.kid.domain.model.book

import android.os.Parcel
import android.os.Parcelable
import com.ximalaya.ting.kid.domain.model.ResId
import java.io.Serializable

data class PictureBook(
    val resId: ResId,
    val name: String,
    val data: String,
    val coverImage: String,
    val playPath: String,
    val pictureBookDetail: PictureBookDetail,
    val freePageCounts: Int,
    val mediaId: Long,
    val duration: Long,
    val tryoutLength: Long,
    val isMultiLanguageSupport: Boolean,
    val isZh: Boolean
) : Parcelable,Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, n: Int) {
        resId.writeToParcel(parcel, 0)
        parcel.writeString(name)
        parcel.writeString(data)
        parcel.writeString(coverImage)
        parcel.writeString(playPath)
        pictureBookDetail.writeToParcel(parcel, 0)
        parcel.writeInt(freePageCounts)
        parcel.writeLong(mediaId)
        parcel.writeLong(duration)
        parcel.writeLong(tryoutLength)
        // Booleans travel as ints, 1 for true and 0 for false, and the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isMultiLanguageSupport) 1 else 0)
        parcel.writeInt(if (isZh) 1 else 0)
    }

    companion object {
        private const val serialVersionUID = 1L
        internal class Creator : Parcelable.Creator<PictureBook> {

            /**
             * Each !! throws if the parcel holds null at that spot, so name, data, coverImage and
             * playPath must not be written as null.
             */
            override fun createFromParcel(parcel: Parcel) = PictureBook(
                resId = ResId.CREATOR.createFromParcel(parcel),
                name = parcel.readString()!!,
                data = parcel.readString()!!,
                coverImage = parcel.readString()!!,
                playPath = parcel.readString()!!,
                pictureBookDetail = PictureBookDetail.CREATOR.createFromParcel(parcel),
                freePageCounts = parcel.readInt(),
                mediaId = parcel.readLong(),
                duration = parcel.readLong(),
                tryoutLength = parcel.readLong(),
                isMultiLanguageSupport = parcel.readInt() != 0,
                isZh = parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<PictureBook?>(size)
        }

        @field:JvmField
        val CREATOR: Parcelable.Creator<PictureBook> = Creator()
    }
}
