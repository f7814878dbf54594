/*
 * Holds a tag's id, name, rgb, group id and status, and makes it Parcelable. Nullable numbers are
 * written as a 0/1 presence flag before the value, strings directly. Creator.createFromParcel
 * reads them back in the same order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AlbumTag(
        val tagId: Long?,
        val name: String?,
        val rgb: String?,
        val tagGroupId: Long?,
        val status: Int?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumTag> = Creator()
    }

    class Creator : Parcelable.Creator<AlbumTag> {
        /**
         * Reads tagId, name, rgb, tagGroupId, status in order; e.g. status 2 arrives as flag 1
         * then int 2.
         */
        override fun createFromParcel(parcel: Parcel) = AlbumTag(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
        )

        override fun newArray(size: Int): Array<AlbumTag?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * This order must match createFromParcel exactly, or later fields are misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            if (tagId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(tagId)
            }
            writeString(name)
            writeString(rgb)
            if (tagGroupId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(tagGroupId)
            }
            if (status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(status)
            }
        }
    }
}
