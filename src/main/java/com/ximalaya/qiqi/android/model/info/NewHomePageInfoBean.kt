/*
 * Moves a home page payload (title, dictation flag, banner, category and content lists) through an
 * Android Parcel. writeToParcel emits each field in turn, and Creator.createFromParcel consumes
 * them in the same sequence. The nested beans write and read their own parts through their
 * writeToParcel and CREATOR, so a change to any of those layouts shifts every field read after it.
 * CREATOR is the hook the framework uses.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * hasDictation defaults to true only when the bean is built directly in Kotlin. createFromParcel
 * always passes the value it read, including null.
 */
data class NewHomePageInfoBean(
        val homeTitle: String?,
        val hasDictation: Boolean? = true,
        val bannerList: ArrayList<HomePageBannerInfoBean?>?,
        val categoryList: ArrayList<HomePageCategoryInfoBean>?,
        val content: ArrayList<PageViewItemBaseInfo>?) : Parcelable {


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        this?.writeString(homeTitle)
        // Same two-int Boolean encoding as elsewhere: a presence flag, then 1 or 0.
        if (hasDictation == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(if (hasDictation) 1 else 0)
        }

        // Banner entries may be null, so unlike the other lists each element carries its own flag.
        // For example, [b, null] writes 1, 2, 1, then b's fields, then 0.
        if (bannerList == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(bannerList.size)
            for (banner in bannerList) {
                if (banner == null) {
                    this?.writeInt(0)
                    continue
                }
                this?.writeInt(1)
                banner.writeToParcel(this, flags)
            }
        }
        // Category and content elements have non-null types, so they are written directly with no
        // per-element flag after the list flag and size.
        if (categoryList == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(categoryList.size)
            for (category in categoryList) category.writeToParcel(this, flags)
        }
        if (content == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(content.size)
            for (item in content) item.writeToParcel(this, flags)
        }
    }

    class Creator : Parcelable.Creator<NewHomePageInfoBean> {
        // 从Parcel容器中读取传递数据值，顺序、类型必须一致
        override fun createFromParcel(parcel: Parcel): NewHomePageInfoBean {
            val homeTitle = parcel.readString()
            val hasDictation = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val bannerList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<HomePageBannerInfoBean?>(size)
                for (i in 0 until size) {
                    // The per-element flag decides whether a banner record follows. Dropping this
                    // read would misalign the categories and content read after it.
                    list.add(if (parcel.readInt() == 0) null else HomePageBannerInfoBean.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val categoryList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<HomePageCategoryInfoBean>(size)
                for (i in 0 until size) list.add(HomePageCategoryInfoBean.CREATOR.createFromParcel(parcel))
                list
            }
            val content = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<PageViewItemBaseInfo>(size)
                // Content items are read with PageViewItemBaseInfo.CREATOR in stored order. The
                // size read just before bounds the loop, and a size of 0 yields an empty, non-null
                // list.
                for (i in 0 until size) list.add(PageViewItemBaseInfo.CREATOR.createFromParcel(parcel))
                list
            }
            return NewHomePageInfoBean(homeTitle, hasDictation, bannerList, categoryList, content)
        }

        override fun newArray(size: Int): Array<NewHomePageInfoBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewHomePageInfoBean> = NewHomePageInfoBean.Creator()
    }

}
