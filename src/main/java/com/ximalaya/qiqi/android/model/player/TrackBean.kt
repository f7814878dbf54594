/*
 * Holds one track's metadata and makes it Parcelable by writing every constructor field to a
 * Parcel in declaration order and rebuilding it through CREATOR, which reads them back in that
 * same order. Booleans travel as ints (1 or 0) and are decoded with != 0, while nullable strings
 * pass through writeString and readString unchanged. Because a Parcel carries no field names,
 * writeToParcel and createFromParcel must list the same fields in the same sequence, so a new
 * field has to be added at the same position in both.
 */
package com.ximalaya.qiqi.android.model.player

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TrackBean(
    val uid: Long=0,
    val coverPath: String?=null,
    val updatedAt: Long = 0,
    val duration: Long = 0,
    val sampleDuration: Long = 0,
    val status: Long = 0,
    val hasRichIntro: Int = 0,
    val playCount: Long = 0,
    val title: String?=null,
    val trackUid: Long = 0,
    val trackId: Long = 0,
    val albumId: Long = 0,
    val type: Int = 0,
    val payType: Int = 0,
    val audioQualityLevel: Int = 0,
    val categoryId: Int = 0,
    val richAudioContent: String?=null,
    val isPublic: String?=null,
    val notAuthTipMsg: String?=null,
    val isAuthorized: Boolean = false,
    val authorizedTypeId: Int = 0,
    val expireTime: Long = 0,
    val video: Boolean = false,
    val isPaid: Boolean = false,
    val isTryOut: Boolean = false,
    val orderNo: Int = 0,
) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel,flags:Int) {
        // Each write here must match the read at the same position in createFromParcel, or every
        // later field is read from the wrong bytes.
        out.run {
            writeLong(uid)
            writeString(coverPath)
            writeLong(updatedAt)
            writeLong(duration)
            writeLong(sampleDuration)
            writeLong(status)
            writeInt(hasRichIntro)
            writeLong(playCount)
            writeString(title)
            writeLong(trackUid)
            writeLong(trackId)
            writeLong(albumId)
            writeInt(type)
            writeInt(payType)
            writeInt(audioQualityLevel)
            writeInt(categoryId)
            writeString(richAudioContent)
            writeString(isPublic)
            writeString(notAuthTipMsg)
            // Parcel has no boolean write here, so true is stored as 1 and false as 0.
            writeInt(if (isAuthorized)1 else 0)
            writeInt(authorizedTypeId)
            writeLong(expireTime)
            writeInt(if (video)1 else 0)
            writeInt(if (isPaid)1 else 0)
            writeInt(if (isTryOut)1 else 0)
            writeInt(orderNo)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackBean> =
            object : Parcelable.Creator<TrackBean> {
                override fun createFromParcel(parcel: Parcel): TrackBean =with(parcel){
                    // Arguments are positional, so the order of reads decides each field; for
                    // example, the twentieth value read is the int written for isAuthorized.
                    TrackBean(
                        readLong(),
                        readString(),
                        readLong(),
                        readLong(),
                        readLong(),
                        readLong(),
                        readInt(),
                        readLong(),
                        readString(),
                        readLong(),
                        readLong(),
                        readLong(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readString(),
                        readString(),
                        readString(),
                        readInt() != 0,
                        readInt(),
                        readLong(),
                        readInt() != 0,
                        readInt() != 0,
                        readInt() != 0,
                        readInt()
                    )
                }

                // Returns an array of nulls for the caller to fill.
                override fun newArray(size: Int): Array<TrackBean?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
