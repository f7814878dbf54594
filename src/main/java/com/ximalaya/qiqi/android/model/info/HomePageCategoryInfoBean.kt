/*
 * Holds one home page category with its item list and copies it through an Android Parcel by hand.
 * writeToParcel writes the seven strings in field order, then a list presence flag, then the list
 * size and each item through the item's own writeToParcel. createFromParcel reads everything back
 * in exactly that order. Any field that is added, removed or reordered must change both methods
 * together.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * 首页分类信息
 */
data class HomePageCategoryInfoBean(
    //分类图标
    val categoryIcon: String?,
    //分类排序
    val categoryOrder: String? = null,
    //分类推荐语
    val categorySubTitle: String?,
    //分类标题
    val categoryTitle: String?,
    //分类类型
    val categoryType: String?,
    //图片类型
    val imgType: String?,
    //分类列表接口
    val listUrl: String?,
    //分类列表数据
    val list: ArrayList<HomePageCategoryListItemBean>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HomePageCategoryInfoBean> {
        override fun createFromParcel(parcel: Parcel): HomePageCategoryInfoBean {
            val categoryIcon = parcel.readString()
            val categoryOrder = parcel.readString()
            val categorySubTitle = parcel.readString()
            val categoryTitle = parcel.readString()
            val categoryType = parcel.readString()
            val imgType = parcel.readString()
            val listUrl = parcel.readString()

            var list: ArrayList<HomePageCategoryListItemBean>? = null
            // A flag of 0 means the list was null, so list stays null rather than becoming empty;
            // any nonzero flag is followed by the size and that many items.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                list = ArrayList<HomePageCategoryListItemBean>(size)
                for (i in 0 until size) {
                    // Each item is read in place from the same parcel, so an item's read must
                    // consume exactly what its writeToParcel wrote or every following item is
                    // misread.
                    list.add(HomePageCategoryListItemBean.createFromParcel(parcel))
                }
            }
            return HomePageCategoryInfoBean(
                categoryIcon,
                categoryOrder,
                categorySubTitle,
                categoryTitle,
                categoryType,
                imgType,
                listUrl,
                list
            )
        }

        override fun newArray(size: Int): Array<HomePageCategoryInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(categoryIcon)
        out.writeString(categoryOrder)
        out.writeString(categorySubTitle)
        out.writeString(categoryTitle)
        out.writeString(categoryType)
        out.writeString(imgType)
        out.writeString(listUrl)
        // For example, a null list writes only 0, while a list of two items writes 1, then 2, then
        // the six strings of each item.
        if (list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(list.size)
            list.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
}
