/*
 * Carries one audio item's URLs, duration, id, title, sort order, flags and optional security
 * chain data, and lets it travel through an Android Parcel. writeToParcel writes the fields in
 * declaration order. Before each nullable number and before the nested SecurityChainInfo it writes
 * a 0 or 1 presence int. createFromParcel reads the values back in that same order, so the two
 * methods must always be changed together.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class AccompanyAudioBean(
    val audioUrl: String?,
    val coverUrl: String?,
    val duration: Long?,
    val id: Long?,
    val title: String?,
    val sortId: Int? = null,
    val isClose: Boolean = false,
    var isCheck: Boolean = false,
    val audioSecurityChain: SecurityChainInfo? = null,
    var audioUrlAnti: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioUrl)
        parcel.writeString(coverUrl)
        // A nullable Long cannot be written directly, so a flag int comes first. A null duration
        // writes only 0, while 42 writes 1 and then 42.
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(title)
        if (sortId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sortId)
        }
        // Booleans are stored as ints, with 1 for true, and any nonzero value reads back as true.
        parcel.writeInt(if (isClose) 1 else 0)
        parcel.writeInt(if (isCheck) 1 else 0)
        if (audioSecurityChain == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its fields into this same parcel, so the reader must call
            // SecurityChainInfo.CREATOR right after it reads a flag of 1.
            audioSecurityChain.writeToParcel(parcel, flags)
        }
        parcel.writeString(audioUrlAnti)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccompanyAudioBean> {
        /**
         * Kotlin evaluates the arguments left to right, so each read lines up with its write. When
         * a flag reads 0, the result is null and the value read is skipped.
         */
        override fun createFromParcel(parcel: Parcel): AccompanyAudioBean {
            return AccompanyAudioBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else SecurityChainInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AccompanyAudioBean?> {
            return arrayOfNulls(size)
        }
    }
}
