/*
 * Wraps a page label, a content type and a list of audio items. It parcels the list one element at
 * a time by delegating to AccompanyAudioBean. A null list and null entries each get a presence
 * flag, so both survive a round trip.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class AccompanyAudioBeanList(
    val page: String?,
    val contentType: String?,
    val audios: List<AccompanyAudioBean?>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(page)
        parcel.writeString(contentType)
        // For a two-item list whose second entry is null, this writes 1, 2, 1, the first item's
        // fields, and then 0.
        if (audios == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(audios.size)
            for (audio in audios) {
                if (audio == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    audio.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccompanyAudioBeanList> {
        override fun createFromParcel(parcel: Parcel): AccompanyAudioBeanList {
            return AccompanyAudioBeanList(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<AccompanyAudioBean?>().apply {
                    // The size is read right after the list's flag, in the same order it was
                    // written. Each entry then reads its own flag before any of its fields.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(if (parcel.readInt() == 0) null else AccompanyAudioBean.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AccompanyAudioBeanList?> {
            return arrayOfNulls(size)
        }
    }
}
