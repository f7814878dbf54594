/*
 * Describes one home page course entry and copies it through a Parcel by hand as a nullable id
 * followed by eight strings. A Parcel has no direct way to hold a null Long, so writeToParcel
 * writes a 0/1 presence flag before the id. createFromParcel reads that flag first to decide
 * whether a long follows. The string reads then map by position to the constructor parameters from
 * nameChn to label.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页课程信息
 */
data class HomePageCourseInfoBean(
    /**
     * id
     */
    val id: Long?,
    /**
     * 名字
     */
    val nameChn: String?,
    /**
     * 封面url
     */
    val coverUrl: String?,
    val businessType: String?,
    /**
     * 扩展字段
     */
    val extendInfo: String?,
    /**
     * 跳转url
     */
    val jumpUrl: String?,
    /**
     * 跳转类型
     */
    val jumpType: String?,
    /**
     * 按钮描述
     */
    val buttonDesc: String?,
    /**
     * 标签
     */
    val label: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HomePageCourseInfoBean> {
        override fun createFromParcel(parcel: Parcel): HomePageCourseInfoBean {
            return HomePageCourseInfoBean(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HomePageCourseInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag keeps a null id distinct from any real value such as 0, which could not be told
        // apart if null were written as a default number.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(id)
        }
        out.writeString(nameChn)
        out.writeString(coverUrl)
        out.writeString(businessType)
        out.writeString(extendInfo)
        out.writeString(jumpUrl)
        out.writeString(jumpType)
        out.writeString(buttonDesc)
        out.writeString(label)
    }
}
