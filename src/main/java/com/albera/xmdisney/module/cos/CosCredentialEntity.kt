/*
 * Holds the three parts of a temporary cloud storage key (id, key and session token) and lets them
 * travel through an Android Parcel. The companion rebuilds an instance by reading the strings back
 * in the same order that writeToParcel writes them.
 */
package com.albera.xmdisney.module.cos

import android.os.Parcel
import android.os.Parcelable

data class CosCredentialEntity(
    /**
     * 临时密钥 SecretId
     */
    var tmpSecretId: String? = "",
    /**
     * 临时密钥 SecretKey
     */
    var tmpSecretKey: String? = "",
    /**
     * 临时密钥 token
     */
    var sessionToken: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CosCredentialEntity> {
        override fun createFromParcel(parcel: Parcel): CosCredentialEntity {
            // Reads are positional (id, then key, then token), so reordering either side silently
            // swaps the values.
            return CosCredentialEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CosCredentialEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tmpSecretId)
        out.writeString(tmpSecretKey)
        out.writeString(sessionToken)
    }
}
