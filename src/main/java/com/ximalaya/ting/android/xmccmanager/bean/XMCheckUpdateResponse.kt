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
     * Returns the first entry whose bundleName matches, or null when data is null or nothing
     * matches.
     */
    fun findBundleDetailInfo(bundleName: String): BundleDetailInfo? {
        return data?.find { it.bundleName == bundleName }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XMCheckUpdateResponse> = Creator()
    }

    class Creator : Parcelable.Creator<XMCheckUpdateResponse> {
        override fun createFromParcel(parcel: Parcel): XMCheckUpdateResponse {
            parcel.readInt()
            return XMCheckUpdateResponse()
        }

        override fun newArray(size: Int): Array<XMCheckUpdateResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Only a marker int is written, so data, msg and ret arrive null after a parcel round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
