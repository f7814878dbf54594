/*
 * Carries a recording's share data (album id, record id, tracking string, read type and score) and
 * writes it to an Android Parcel so it can pass between components. writeToParcel and the nested
 * Creator work as a pair: the creator must read the same fields, in the same order and with the
 * same types, that writeToParcel writes. The companion exposes that creator under the static name
 * the platform looks for, and equals and hashCode compare all six constructor values.
 */
package com.ximalaya.ting.kid.domain.model.share

import android.os.Parcel
import android.os.Parcelable

class RecordShareInfo(
    val albumId: Long,
    val recordId: Long,
    val dataTracking: String,
    val readType: Int,
    val score: Int,
    val dataTrackRecordId: Long?
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RecordShareInfo) return false

        if (albumId != other.albumId) return false
        if (recordId != other.recordId) return false
        if (dataTracking != other.dataTracking) return false
        if (readType != other.readType) return false
        if (score != other.score) return false
        if (dataTrackRecordId != other.dataTrackRecordId) return false

        return true
    }

    /**
     * Folds each field into the running result, multiplying by 31 at each step. A null
     * dataTrackRecordId adds 0, which keeps two instances that are equal with null ids at the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = albumId.hashCode()
        result = 31 * result + recordId.hashCode()
        result = 31 * result + dataTracking.hashCode()
        result = 31 * result + readType.hashCode()
        result = 31 * result + score.hashCode()
        result = 31 * result + (dataTrackRecordId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecordShareInfo(albumId=$albumId, recordId=$recordId, dataTracking=$dataTracking, readType=$readType, score=$score, dataTrackRecordId=$dataTrackRecordId)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.albumId)
        parcel.writeLong(this.recordId)
        parcel.writeString(this.dataTracking)
        parcel.writeInt(this.readType)
        parcel.writeInt(this.score)
        // A presence flag precedes the optional id
        val dataTrackRecordId = this.dataTrackRecordId
        // For an id of 42 this writes int 1 and then long 42; for null it writes only int 0.
        // createFromParcel reads a long only after a nonzero flag.
        if (dataTrackRecordId != null) {
            parcel.writeInt(1)
            parcel.writeLong(dataTrackRecordId)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<RecordShareInfo> {

        override fun createFromParcel(parcel: Parcel): RecordShareInfo {
            return RecordShareInfo(
                albumId = parcel.readLong(),
                recordId = parcel.readLong(),
                dataTracking = parcel.readString(),
                readType = parcel.readInt(),
                score = parcel.readInt(),
                dataTrackRecordId = if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<RecordShareInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField makes CREATOR a real static field, which Android's Parcelable lookup reads by
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RecordShareInfo> = RecordShareInfo.Creator()
    }
}
