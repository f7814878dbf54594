/*
 * Carries an album's summary fields and makes them Parcelable for passing between Android
 * components. writeToParcel and Creator.createFromParcel must visit the fields in the same order.
 * Each nullable number goes out as an int flag, 0 for null or 1 followed by the value, while
 * strings are written as they are.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 专辑简要信息
 */
data class AlbumSimple(

        val albumId: Long? = null,

        val title: String? = null,

        val shortName: String? = null,

        val coverPath: String? = null,

        val playCount: Long? = null,

        val recommendReason: String? = null,

        val groupCode: String? = null,

        val labelType: Int? = null,

        ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumSimple> = Creator()
    }

    class Creator : Parcelable.Creator<AlbumSimple> {
        /**
         * Reads back in write order; a null albumId left only a 0 flag, so the next read is title.
         */
        override fun createFromParcel(parcel: Parcel) = AlbumSimple(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
        )

        override fun newArray(size: Int): Array<AlbumSimple?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Any new field needs a matching read in createFromParcel at the same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            if (albumId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(albumId)
            }
            writeString(title)
            writeString(shortName)
            writeString(coverPath)
            if (playCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(playCount)
            }
            writeString(recommendReason)
            writeString(groupCode)
            if (labelType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(labelType)
            }
        }
    }
}
