/*
 * Holds one course order record and passes it between Android components as a Parcelable.
 * writeToParcel writes the eight fields in declaration order, and the Parcel constructor reads
 * them back in that same order, so the two must change together. Each nullable number, flag or
 * nested OrderResponse is preceded by an int marker, 0 for null and 1 for present, while the
 * string is written directly.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CourseTradeOrderBean(
    val albumID: Long?,
    val free: Boolean?,
    val newUserGuideUrl: String?,
    val orderResponseDto: OrderResponse?,
    val orderStatus: Boolean?,
    val productID: Long?,
    val times: Long?,
    val uid: Long?
) : Parcelable {
    /**
     * Each readInt() == 0 test consumes the presence marker before the value; for example, a
     * present free=true arrives as ints 1 then 1 and becomes true, while a lone 0 yields null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else OrderResponse.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (albumID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(albumID)
        }
        if (free == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Booleans travel as ints, 1 for true and 0 for false, matching the readInt() != 0
            // test in the constructor.
            parcel.writeInt(if (free) 1 else 0)
        }
        parcel.writeString(newUserGuideUrl)
        if (orderResponseDto == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline into the same parcel with no length,
            // so OrderResponse's read order must match its write order for the later fields to
            // line up.
            orderResponseDto.writeToParcel(parcel, flags)
        }
        if (orderStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (orderStatus) 1 else 0)
        }
        if (productID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(productID)
        }
        if (times == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(times)
        }
        if (uid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(uid)
        }
    }

    companion object CREATOR : Parcelable.Creator<CourseTradeOrderBean> {
        override fun createFromParcel(parcel: Parcel): CourseTradeOrderBean {
            return CourseTradeOrderBean(parcel)
        }

        override fun newArray(size: Int): Array<CourseTradeOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
