/*
 * Root of an update-check result holding a list of BundleDetailInfo with a message and return
 * code, parcelled as a leading int followed by the three values, and searchable by bundle name.
 */
package com.ximalaya.ting.android.xmccmanager.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 检查更新返回的根对象
 *
 */
class XMCheckUpdateResponse() : Parcelable {

    var data: MutableList<BundleDetailInfo>? = null
        private set

    var msg: String? = null
        private set

    var ret: Int? = null
        private set

    /**
     * Returns the first entry whose bundleName equals the argument, or null when data is null or
     * nothing matches.
     */
    fun findBundleDetailInfo(bundleName: String): BundleDetailInfo? {
        return data?.find { it.bundleName == bundleName }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XMCheckUpdateResponse> = Creator()
    }

    class Creator : Parcelable.Creator<XMCheckUpdateResponse> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): XMCheckUpdateResponse {
            // The leading int is discarded but must still be consumed so that the following reads
            // line up.
            parcel.readInt()
            // readValue rebuilds list items by class name, so it is given this class's loader to
            // resolve BundleDetailInfo.
            val loader = XMCheckUpdateResponse::class.java.classLoader
            return XMCheckUpdateResponse().apply {
                data = parcel.readValue(loader) as MutableList<BundleDetailInfo>?
                msg = parcel.readString()
                ret = parcel.readValue(loader) as Int?
            }
        }

        override fun newArray(size: Int): Array<XMCheckUpdateResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * A marker int is written, followed by data, msg and ret.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeValue(data)
        parcel.writeString(msg)
        parcel.writeValue(ret)
    }
}
