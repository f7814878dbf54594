/*
 * Describes one lesson card on the home page and makes it Parcelable. The card carries titles,
 * image, price, jump link, business and subject types, A/B test tags and a display position. The
 * Parcel constructor reads eleven strings and then one int, in exactly the order writeToParcel
 * writes them. CREATOR routes framework reconstruction through that constructor.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageLessonBean(
    val subjectName: String?,
    val imgUrl: String?,
    val mainTitle: String?,
    val subTitle: String?,
    val presalePageId: String?,
    val salePrice: String?,
    val jumpLink: String?,
    val businessType: String?,
    val subjectType: String?,
    val abTestId: String?,
    val abPopupType: String?,
    var position: Int
) : Parcelable {
    /**
     * Parcel.writeString accepts null and readString returns it, so each nullable string
     * round-trips as null. Moving any of these reads relative to writeToParcel would shift every
     * field after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subjectName)
        parcel.writeString(imgUrl)
        parcel.writeString(mainTitle)
        parcel.writeString(subTitle)
        parcel.writeString(presalePageId)
        parcel.writeString(salePrice)
        parcel.writeString(jumpLink)
        parcel.writeString(businessType)
        parcel.writeString(subjectType)
        parcel.writeString(abTestId)
        parcel.writeString(abPopupType)
        // position is the only non-null field and the only var. It is written last as a plain int,
        // so its value at write time is what the reader receives.
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageLessonBean> = object : Parcelable.Creator<HomePageLessonBean> {
            override fun createFromParcel(parcel: Parcel): HomePageLessonBean {
                return HomePageLessonBean(parcel)
            }

            override fun newArray(size: Int): Array<HomePageLessonBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
