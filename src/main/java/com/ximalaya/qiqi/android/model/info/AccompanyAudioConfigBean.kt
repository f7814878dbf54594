/*
 * Holds a configured audio entry and implements Parcelable by hand. Its ids, URLs, title and cover
 * are written as plain strings, and the nested security chain and sortId get a leading 0 or 1
 * presence flag. createFromParcel reads the values back in exactly that sequence.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 功能：配置的伴奏信息实体类
 */
data class AccompanyAudioConfigBean(
    val albumId: String?,
    val audioUrl: String?,
    val id: String?,
    val title: String?,
    val audioSecurityChain: SecurityChainInfo? = null,
    val coverUrl: String?,
    val sortId: Int?,
) : Parcelable {

    /**
     * writeString accepts null, so the string fields need no flag. Only the nested object and the
     * Int carry a 0 or 1 marker.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(albumId)
        parcel.writeString(audioUrl)
        parcel.writeString(id)
        parcel.writeString(title)
        if (audioSecurityChain == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audioSecurityChain.writeToParcel(parcel, flags)
        }
        parcel.writeString(coverUrl)
        if (sortId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sortId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccompanyAudioConfigBean> {
        /**
         * The argument order must match the write sequence. The security chain flag comes before
         * coverUrl, so reordering either side would misread every later value.
         */
        override fun createFromParcel(parcel: Parcel): AccompanyAudioConfigBean {
            return AccompanyAudioConfigBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else SecurityChainInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AccompanyAudioConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
