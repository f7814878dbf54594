/*
 * Holds a warrant id with its expiry timestamp and parcels both by hand. Defaults of 0 and null
 * let an empty instance be created.
 */
package com.albera.xmdisney.module.singsound

import android.os.Parcel
import android.os.Parcelable

data class WarrantDetailEntity(
    /**
     *过期时间戳
     */
    var expireAt: Long = 0,
    var warrantId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes expireAt first, then warrantId; createFromParcel reads them back in this order, and
     * the two must stay matched.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(expireAt)
        out.writeString(warrantId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WarrantDetailEntity> {
            override fun createFromParcel(parcel: Parcel): WarrantDetailEntity {
                return WarrantDetailEntity(
                    parcel.readLong(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<WarrantDetailEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
