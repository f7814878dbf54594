/*
 * Carries one entry of a page view, such as a titled row of albums with an optional more link, so
 * it can be passed between Android components as a Parcelable. writeToParcel writes every field in
 * a fixed order, and CREATOR.createFromParcel reads them back in that same order. Adding, removing
 * or reordering a field therefore means changing both methods together, or every later value is
 * read from the wrong slot.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class PageViewItemBaseInfo(
    val categoryIcon: String?,
    val dataTag: String? = null,
    val pageId: String? = null,
    val title: String? = null,
    val titleShow: String? = null,
    val itemId: String? = null,
    val itemType: Int = 0,
    val albumList: ArrayList<Album>? = null,
    /** 是否有更多按钮 */
    val hasMore: Boolean = false,
    val column: Int = 0,
    val moreLink: String? = null,
    val moreText: String? = null
) : Parcelable {

    companion object {

        /** 横向推荐 */
        const val ITEM_TYPE_HORIZONTAL_RECOMMEND = 17

        @JvmField
        val CREATOR: Parcelable.Creator<PageViewItemBaseInfo> =
            object : Parcelable.Creator<PageViewItemBaseInfo> {
                override fun createFromParcel(source: Parcel): PageViewItemBaseInfo {
                    return PageViewItemBaseInfo(
                        categoryIcon = source.readString(),
                        dataTag = source.readString(),
                        pageId = source.readString(),
                        title = source.readString(),
                        titleShow = source.readString(),
                        itemId = source.readString(),
                        itemType = source.readInt(),
                        albumList = source.run { if (readInt() == 0) null else arrayListOf<Album>().apply { repeat(readInt()) { _ -> add(Album.CREATOR.createFromParcel(this@run)) } } },
                        hasMore = source.readInt() != 0,
                        column = source.readInt(),
                        moreLink = source.readString(),
                        moreText = source.readString()
                    )
                }

                override fun newArray(size: Int): Array<PageViewItemBaseInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(categoryIcon)
            writeString(dataTag)
            writeString(pageId)
            writeString(title)
            writeString(titleShow)
            writeString(itemId)
            writeInt(itemType)
            // A present list writes the flag 1, its size, then each Album through its own
            // writeToParcel. A null list writes only 0, matching the reader in createFromParcel.
            albumList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { album -> album.writeToParcel(this, flags) }
            } ?: writeInt(0)
            writeInt(if (hasMore) 1 else 0)
            writeInt(column)
            writeString(moreLink)
            writeString(moreText)
        }
    }
}
