/*
 * Describes one item in a category list and copies its six string fields through a Parcel in
 * declaration order. createFromParcel passes each read straight to the constructor by position, so
 * its read order must match the write order in writeToParcel.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页分类列表信息
 */
data class HomePageCategoryListItemBean(

    //图片地址
    val cover: String?,

    //内容id
    val id: String?,

    //内容副标题
    val subTitle: String?,

    //内容主标题
    val title: String?,

    //	跳转地址
    val url: String?,

    //内容类型
    var contentType: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HomePageCategoryListItemBean> {
        override fun createFromParcel(parcel: Parcel): HomePageCategoryListItemBean {
            // Each read fills the next constructor parameter, from cover first to contentType
            // last, and a string written as null comes back as null.
            return HomePageCategoryListItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HomePageCategoryListItemBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cover)
        out.writeString(id)
        out.writeString(subTitle)
        out.writeString(title)
        out.writeString(url)
        out.writeString(contentType)
    }
}
