/*
 * Album is a data class that holds album data and copies itself through an Android Parcel by hand.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them back
 * in that same order to rebuild the object. Each nullable Int or Long is written as a presence
 * flag, 0 for null or 1 for present, and the value follows only when present. Strings go through
 * writeString and readString directly. CREATOR is exposed as a static field so the framework can
 * find the Creator.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Album(
    val albumId: Long = 0L,
    val albumUid: Long = 0L,
    val albumType: Int? = null,
    val coverPath: String? = null,
    val userName: String? = null,
    val labelType: Int? = null,
    val playCount: Long? = null,
    val shortIntro: String? = null,
    val sourceId: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val payType: Int = 0,
    val trackCount: Int? = null,
    val status: Int? = null,
    val isSubscibe: Int? = null,
    val customizedTitle: String? = null
) : Parcelable {

    /**
     * The write order must match the argument order in createFromParcel exactly, because the
     * Parcel has no field names. If one write is added, dropped or moved without the same change
     * to the read, every later field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(albumId)
        parcel.writeLong(albumUid)
        // For example, albumType = 5 writes the ints 1 and 5, while null writes only 0. The reader
        // therefore takes the second int only when the flag is not 0.
        if (albumType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(albumType)
        }
        parcel.writeString(coverPath)
        parcel.writeString(userName)
        if (labelType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(labelType)
        }

        if (playCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // playCount is a Long, so its value is written with writeLong after an int flag. The
            // reader must use readInt for the flag and then readLong for the value.
            parcel.writeLong(playCount)
        }
        parcel.writeString(shortIntro)
        parcel.writeString(sourceId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // payType is a non-null Int with a default of 0, so it is written without a flag.
        parcel.writeInt(payType)
        if (trackCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(trackCount)
        }
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        if (isSubscibe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isSubscibe)
        }
        parcel.writeString(customizedTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            // The arguments are read by position in constructor order. Each inline `if` reads the
            // flag first and reads the value only when the flag is not 0.
            return Album(
                parcel.readLong(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Album> = Creator()

        // 专辑状态，2 表示下架
        const val STATUS_OUT = 2

        const val VIP_TYPE_FREE = 0 // 免费
        const val VIP_TYPE_VIP = 1 // vip
        const val VIP_TYPE_PAY = 2 // 付费
        const val VIP_TYPE_VIP_AND_PAY = 3 // vip, 付费
    }
}
