/*
 * Carries an entrance's name, cover, jump address, no-equity picture and two optional equity
 * flags, and moves them through an Android Parcel by hand. writeToParcel writes the fields in
 * declaration order and createFromParcel reads them back in that same order, so any added or
 * reordered field must change both methods together.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PhysicalBooksEntranceDTO(
    /**
     * 入口名称
     */
    val name: String?,
    /**
     * 入口封面
     */
    val coverUrl: String?,
    /**
     * 入口跳转地址
     */
    val jumpUrl: String?,
    /**
     * 无权益图片地址
     */
    val noEquityPictureUrl: String?,
    /**
     * 是否有全部等级特权，默认为false
     */
    val hasAllLevelEquity: Boolean? = false,
    /**
     * 是否有特权，默认为false
     */
    val hasEquity: Boolean? = false,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(coverUrl)
        out.writeString(jumpUrl)
        out.writeString(noEquityPictureUrl)
        // Each nullable Boolean is written as a presence int, 0 for null and 1 otherwise, followed
        // only when present by the value as 1 or 0; for example true writes 1,1 and null writes
        // just 0.
        hasAllLevelEquity.also {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        hasEquity.also {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PhysicalBooksEntranceDTO> {
        /**
         * Each flag reads the presence int first and only then the value int, so a null flag uses
         * one int and a set flag uses two, matching writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): PhysicalBooksEntranceDTO = PhysicalBooksEntranceDTO(
            name = parcel.readString(),
            coverUrl = parcel.readString(),
            jumpUrl = parcel.readString(),
            noEquityPictureUrl = parcel.readString(),
            hasAllLevelEquity = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            hasEquity = if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<PhysicalBooksEntranceDTO?> = arrayOfNulls(size)
    }
}
