/*
 * Configuration of one grid entry with a title, an icon link, a jump link and a weight, all
 * nullable strings sent through a Parcel.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 金刚位配置类
 * @property name 标题
 * @property icon 图标链接
 * @property jumpLink 跳转链接
 * @property weight 权重
 */
data class KingKongBean(val name: String?, val icon: String?, val jumpLink: String?, val weight: String?) : Parcelable {

    override fun describeContents() = 0

    /**
     * The four strings are written in constructor order and createFromParcel reads them back by
     * position, so any new field has to be added to both sides at the same place.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(icon)
        writeString(jumpLink)
        writeString(weight)
    }

    class Creator : Parcelable.Creator<KingKongBean> {
        override fun createFromParcel(source: Parcel): KingKongBean = KingKongBean(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )
        override fun newArray(size: Int): Array<KingKongBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KingKongBean> = Creator()
    }
}
