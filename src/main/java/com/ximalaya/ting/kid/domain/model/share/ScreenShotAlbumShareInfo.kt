/*
 * Holds the data for sharing an album screenshot and writes it to an Android Parcel: cover path,
 * title, number, share link, tracking string and the captured bitmap. The nested Creator rebuilds
 * an instance by reading the five leading values in the order writeToParcel writes them. It then
 * reads a presence flag and, only if that flag is set, the bitmap. equals and hashCode both use
 * every constructor value, including the mutable ones.
 */
package com.ximalaya.ting.kid.domain.model.share

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class ScreenShotAlbumShareInfo(
    var coverPath:String?,//封面地址
    val title:String?,//标题
    val number:Long,//集数
    val shareUrl:String?,//分享地址
    var dataTracking:String?,//统计
    var bitmap: Bitmap?//截屏的位图
):Parcelable {
    override fun describeContents(): Int {
        return  0
    }

    /**
     * coverPath, dataTracking and bitmap are var, so changing them after the object is stored as a
     * hash key changes both its equality and its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenShotAlbumShareInfo) return false
        if (coverPath != other.coverPath) return false
        if (title != other.title) return false
        if (number != other.number) return false
        if (shareUrl != other.shareUrl) return false
        if (dataTracking != other.dataTracking) return false
        if (bitmap != other.bitmap) return false
        return true
    }

    override fun hashCode(): Int {
        var result = coverPath?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + number.hashCode()
        result = 31 * result + (shareUrl?.hashCode() ?: 0)
        result = 31 * result + (dataTracking?.hashCode() ?: 0)
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ScreenShotAlbumShareInfo(coverPath=$coverPath, title=$title, number=$number, shareUrl=$shareUrl, dataTracking=$dataTracking, bitmap=$bitmap)"
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.coverPath)
        parcel.writeString(this.title)
        parcel.writeLong(this.number)
        parcel.writeString(this.shareUrl)
        parcel.writeString(this.dataTracking)
        // A presence flag precedes the optional bitmap
        val bitmap = this.bitmap
        if (bitmap != null) {
            parcel.writeInt(1)
            // Writes the bitmap's own parcel form into this same parcel, so the parcel grows with
            // the image. The reader must consume it with Bitmap.CREATOR right after the flag.
            bitmap.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<ScreenShotAlbumShareInfo> {

        override fun createFromParcel(parcel: Parcel): ScreenShotAlbumShareInfo {
            // Reads the strings and the long in write order; the bitmap is decoded only when the
            // flag written before it is nonzero.
            return ScreenShotAlbumShareInfo(
                coverPath = parcel.readString(),
                title = parcel.readString(),
                number = parcel.readLong(),
                shareUrl = parcel.readString(),
                dataTracking = parcel.readString(),
                bitmap = if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ScreenShotAlbumShareInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposed as a static field so the platform finds the creator by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ScreenShotAlbumShareInfo> = ScreenShotAlbumShareInfo.Creator()
    }
}
