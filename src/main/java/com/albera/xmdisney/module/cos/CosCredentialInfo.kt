/*
 * Carries the bucket, folder name, request id, expiry text, start and expiry times and the nested
 * key, and moves them through a Parcel. The four strings are written plainly. The two nullable
 * times and the nested key each get a leading int flag, 0 for null and 1 for present.
 * createFromParcel reads every flag before its value, in the same order.
 */
package com.albera.xmdisney.module.cos

import android.os.Parcel
import android.os.Parcelable

data class CosCredentialInfo(
    var bucket: String? = "",
    var folderName: String? = "",
    var requestId: String? = "",
    var expiration: String? = "",
    var startTime: Long? = 0L,
    var expiredTime: Long? = 0L,
    var credentials: CosCredentialEntity? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CosCredentialInfo> {
        override fun createFromParcel(parcel: Parcel): CosCredentialInfo {
            return CosCredentialInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else CosCredentialEntity.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CosCredentialInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bucket)
        out.writeString(folderName)
        out.writeString(requestId)
        out.writeString(expiration)
        if (startTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(startTime!!)
        }
        if (expiredTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(expiredTime!!)
        }
        if (credentials == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested key is written inline into the same Parcel without its own type marker,
            // which is why reading uses CosCredentialEntity.createFromParcel directly after the
            // flag.
            credentials!!.writeToParcel(out, flags)
        }
    }
}
