/*
 * Holds one course's configuration and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in declaration order, and Creator.createFromParcel reads them
 * back in that same order. Strings go straight through the parcel's nullable string support. The
 * nullable Long and Boolean fields are each preceded by an int flag, 0 for null and 1 for present.
 * Adding, removing or reordering a field means changing both methods together, or every later
 * value is read from the wrong offset.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CourseConfigBean(
    val campID: String?,
    val albumID: Long?,
    val promoID: Long?,
    val presalePageRef: Long?,
    val channelLv1: String?,
    val channelLv2: String?,
    val free: Boolean?,
    val newUserGuideUrl: String?,
    val freeCourseBannerUrl: String?,
    val payCourseBannerUrl: String?,
    val firstCourseBannerUrl: String?,
    val title: String?,
    val subTitle: String?,
    val price: String?,
    val originalPrice: String?,
    val readNum: String?,
    val buttonName: String?,
    val priceType: String?,
    val businessType: String?
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for it when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CourseConfigBean> = Creator()
    }

    /**
     * Each argument consumes the parcel in the order writeToParcel produced it, so the constructor
     * argument order is the read order.
     */
    class Creator : Parcelable.Creator<CourseConfigBean> {
        // Nullable values are preceded by a presence flag (0 = null)
        override fun createFromParcel(parcel: Parcel): CourseConfigBean = CourseConfigBean(
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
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
            parcel.readString()
        )

        /**
         * newArray returns nulls only; the framework fills the slots itself.
         */
        override fun newArray(size: Int): Array<CourseConfigBean?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored; the output is the same for every write context.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(campID)
        // A null albumID writes only the 0 flag, and the reader then skips readLong. A value of 42
        // writes 1 and then 42.
        if (albumID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(albumID)
        }
        if (promoID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(promoID)
        }
        if (presalePageRef == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(presalePageRef)
        }
        parcel.writeString(channelLv1)
        parcel.writeString(channelLv2)
        // free takes two ints when present: the flag 1, then 1 for true or 0 for false. A null
        // free takes a single 0.
        if (free == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (free) 1 else 0)
        }
        // The rest are strings, written in the positions the reader expects after the free block.
        parcel.writeString(newUserGuideUrl)
        parcel.writeString(freeCourseBannerUrl)
        parcel.writeString(payCourseBannerUrl)
        parcel.writeString(firstCourseBannerUrl)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(price)
        parcel.writeString(originalPrice)
        parcel.writeString(readNum)
        parcel.writeString(buttonName)
        parcel.writeString(priceType)
        parcel.writeString(businessType)
    }
}
