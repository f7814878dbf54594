/*
 * Wraps a paid flag, a free URL and an optional SecurityChainBean for Parcel transport. The nested
 * bean is written inline after a 1/0 presence marker, so the reader must check the marker before
 * reading its fields.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SecurityChainInfo(val isPaid: Boolean = false,
                             val freeUrl: String? = "",
                             val securityChain: SecurityChainBean? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SecurityChainInfo> {
        override fun createFromParcel(parcel: Parcel): SecurityChainInfo {
            return SecurityChainInfo(parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        SecurityChainBean.createFromParcel(parcel)
                    })
        }

        override fun newArray(size: Int): Array<SecurityChainInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isPaid) 1 else 0)
        out.writeString(freeUrl)
        if (securityChain == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The bean writes its fields directly after the marker 1, using the same flags.
            securityChain.writeToParcel(out, flags)
        }
    }
}
