/*
 * Holds one bundle's update details and moves them across a Parcel: writeToParcel writes the eight
 * fields in a fixed order, and the nested Creator reads them back in that same order into the
 * eight-argument constructor. The string fields have private setters, so outside the class they
 * can only be set through that constructor, while priorityLevel and isPreLoad stay writable.
 */
package com.ximalaya.ting.android.xmccmanager.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 检查更新返回的Bundle详情
 */
class BundleDetailInfo() : Parcelable {

    //bundle 名
    var bundleName: String? = null
        private set

    var bundleId: String? = null
        private set

    //bundle id
    var id: String? = null
        private set

    //版本号(全字段)比如：1.9.2.1
    var version: String? = null
        private set

    //bundle zip地址
    var url: String? = null
        private set

    //bundle 优先级
    var priorityLevel: Int = 0

    //bundle 是否预下载
    var isPreLoad: Boolean? = false

    //bundle MD5
    var md5: String? = null
        private set

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundleDetailInfo> = Creator()
    }

    class Creator : Parcelable.Creator<BundleDetailInfo> {
        override fun createFromParcel(parcel: Parcel): BundleDetailInfo {
            // Reads must follow writeToParcel exactly: five strings starting with bundleId, the
            // priority int, a presence flag plus value for isPreLoad, then md5.
            return BundleDetailInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BundleDetailInfo?> {
            return arrayOfNulls(size)
        }
    }

    constructor(
        bundleId: String?,
        bundleName: String?,
        id: String?,
        version: String?,
        url: String?,
        priorityLevel: Int,
        isPreLoad: Boolean?,
        md5: String?
    ) : this() {

        this.bundleId = bundleId
        this.bundleName = bundleName
        this.id = id
        this.version = version
        this.url = url
        this.priorityLevel = priorityLevel
        this.isPreLoad = isPreLoad
        this.md5 = md5
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bundleId)
        parcel.writeString(bundleName)
        parcel.writeString(id)
        parcel.writeString(version)
        parcel.writeString(url)
        parcel.writeInt(priorityLevel)
        // The argument is evaluated first, so a non-null isPreLoad writes a 1 flag and then its
        // value: true gives 1,1, false gives 1,0, and null gives a single 0, which the reader
        // turns back into null.
        parcel.writeInt(isPreLoad?.let {
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
        parcel.writeString(md5)
    }
}
