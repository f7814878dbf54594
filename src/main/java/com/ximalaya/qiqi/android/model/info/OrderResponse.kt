/*
 * Holds a result code, a message and an order number, and is parcelable so it can pass between
 * Android components. Because the code is nullable it is written with a presence flag, so readers
 * must take one or two ints before the strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class OrderResponse(
    val code: Int?,
    val message: String?,
    val orderNo: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag followed by the value, or a single 0 when null
        if (code == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(code)
        }
        parcel.writeString(message)
        parcel.writeString(orderNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderResponse> {
        override fun createFromParcel(parcel: Parcel): OrderResponse {
            // A leading 0 gives a null code; otherwise the next int is the code, so the ints 1,200
            // give code 200.
            return OrderResponse(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderResponse?> {
            return arrayOfNulls(size)
        }
    }

}
