/*
 * Carries a play record of nullable ids, two timestamps and a string across Android parcels.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, and each
 * nullable Long travels as a presence flag followed by its value.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class AccompanyAudioPlayRecord(
    val createdTime: Date?,
    val dictationId: Long?,
    val id: Long?,
    val lastUpdatedTime: Date?,
    val manualOrigin: String?,
    val uid: Long?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccompanyAudioPlayRecord> = object : Parcelable.Creator<AccompanyAudioPlayRecord> {
            // Reads fields in exactly the order writeToParcel wrote them. For each Long, a flag of
            // 0 means null and skips the readLong, so a null dictationId consumes one int and id's
            // flag is read next.
            override fun createFromParcel(source: Parcel): AccompanyAudioPlayRecord = AccompanyAudioPlayRecord(
                source.readSerializable() as Date?,
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readSerializable() as Date?,
                source.readString(),
                source.readInt().let { if (it == 0) null else source.readLong() },
            )

            override fun newArray(size: Int): Array<AccompanyAudioPlayRecord?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Dates go through Java serialization, which writes null directly, so they need no
        // flag.
        out.writeSerializable(createdTime)
        if (dictationId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(dictationId)
        }
        if (id == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(id)
        }
        out.writeSerializable(lastUpdatedTime)
        out.writeString(manualOrigin)
        if (uid == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(uid)
        }
    }
}
