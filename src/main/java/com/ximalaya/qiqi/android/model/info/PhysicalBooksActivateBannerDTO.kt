/*
 * Holds the picture URL of a physical-book banner and parcels it as a single string. writeToParcel
 * writes it and CREATOR reads it back from the same slot.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 实体书banner
 */
data class PhysicalBooksActivateBannerDTO(
    val pictureUrl: String?
) : Parcelable{

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhysicalBooksActivateBannerDTO> =
            object : Parcelable.Creator<PhysicalBooksActivateBannerDTO> {
                override fun createFromParcel(source: Parcel): PhysicalBooksActivateBannerDTO {
                    // This one string is the only value writeToParcel writes, so a null pictureUrl
                    // round-trips as null.
                    return PhysicalBooksActivateBannerDTO(source.readString())
                }

                override fun newArray(size: Int): Array<PhysicalBooksActivateBannerDTO?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(pictureUrl)
        }
    }


}
