/*
 * Wraps the reply parsed from the credential endpoint (return code, status code, message and the
 * credential info) and lets it travel through a Parcel. The companion reads the fields back in
 * exactly the order writeToParcel writes them.
 */
package com.albera.xmdisney.module.cos

import android.os.Parcel
import android.os.Parcelable

data class CosCredentialResponse(
    var ret: Int = 0,
    var code: Int = 0,
    var message: String?,
    var data: CosCredentialInfo?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CosCredentialResponse> {
        override fun createFromParcel(parcel: Parcel): CosCredentialResponse {
            return CosCredentialResponse(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CosCredentialInfo.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CosCredentialResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // ret and code are non-null ints, so they are written with no presence flag.
        out.writeInt(ret)
        out.writeInt(code)
        out.writeString(message)
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            data!!.writeToParcel(out, flags)
        }
    }
}
