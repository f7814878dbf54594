/*
 * Parcelable holder for several strings, a long duration and an int seed. @Keep stops code
 * shrinking from removing or renaming the class. SecurityChainInfo calls this CREATOR and
 * writeToParcel directly, so this layout is also part of that class's parcel layout.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SecurityChainBean(val apiVersion: String? = "",
                             val buyKey: String? = "",
                             val domain: String? = "",
                             val duration: Long = -1L,
                             val ep: String? = "",
                             val fileId: String? = "",
                             val seed: Int) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SecurityChainBean> {
        override fun createFromParcel(parcel: Parcel): SecurityChainBean {
            return SecurityChainBean(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<SecurityChainBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is three strings, a long, two strings, then an int; createFromParcel reads in exactly
     * this sequence.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(apiVersion)
        out.writeString(buyKey)
        out.writeString(domain)
        out.writeLong(duration)
        out.writeString(ep)
        out.writeString(fileId)
        out.writeInt(seed)
    }
}
