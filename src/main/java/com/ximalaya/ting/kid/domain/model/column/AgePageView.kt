/*
 * Groups the pages shown for one age group and gives that group hand-written equality, hashing and
 * text. Its nested PageCard describes a single page and, unlike the outer class, can travel
 * through a Parcel. writeToParcel writes a card's five fields in order, and the nested Creator
 * reads them back in that same order.
 */
package com.ximalaya.ting.kid.domain.model.column

import android.os.Parcel
import android.os.Parcelable

class AgePageView {

    private var ageGroupId: Long = 0
    private var name: String? = null
    private var displayName: String? = null
    private var pages: List<PageCard>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgePageView) return false
        return ageGroupId == other.ageGroupId &&
                name == other.name &&
                displayName == other.displayName &&
                pages == other.pages
    }

    /**
     * Folds the fields in the order equals compares them, multiplying by 31 at each step and using
     * 0 for a null field, so views that are equal hash alike.
     */
    override fun hashCode(): Int {
        var result = ageGroupId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (pages?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "AgePageView(ageGroupId=$ageGroupId, name=$name, displayName=$displayName, pages=$pages)"

    data class PageCard(
        private val pageId: Int,
        private val title: String,
        private val type: Int,
        private val isIndex: Boolean,
        private val link: String
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(pageId)
            parcel.writeString(title)
            parcel.writeInt(type)
            // isIndex goes out as 1 or 0, and createFromParcel maps any nonzero int back to true.
            parcel.writeInt(if (isIndex) 1 else 0)
            parcel.writeString(link)
        }

        /**
         * link is left out of this text, so two cards that differ only in link print the same.
         */
        override fun toString() =
            "PageCard(pageId=$pageId, title='$title', type='$type', isIndex='$isIndex')"

        companion object {

            private class Creator : Parcelable.Creator<PageCard> {

                override fun newArray(size: Int) = arrayOfNulls<PageCard?>(size)

                override fun createFromParcel(parcel: Parcel) = PageCard(
                    pageId = parcel.readInt(),
                    title = parcel.readString()!!,
                    type = parcel.readInt(),
                    isIndex = (parcel.readInt() != 0),
                    link = parcel.readString()!!
                )
            }

            @field:JvmField
            val CREATOR: Parcelable.Creator<PageCard> = Creator()
        }
    }
}
