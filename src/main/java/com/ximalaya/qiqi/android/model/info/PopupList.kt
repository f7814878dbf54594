/*
 * Holds a popup step's lead class URL, button text, optional image, step index and voice, and
 * parcels them in declaration order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class PopupList(
    val leadClassUrl: String,
    val buttonText: String,
    val popupImage: String?,
    val stepIndex: Int,
    val voice: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leadClassUrl)
        parcel.writeString(buttonText)
        parcel.writeString(popupImage)
        parcel.writeInt(stepIndex)
        parcel.writeString(voice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PopupList> {
        /**
         * Reads the fields in the order writeToParcel wrote them; the !! on leadClassUrl,
         * buttonText and voice throws NullPointerException if a null string is read, while
         * popupImage may stay null.
         */
        override fun createFromParcel(parcel: Parcel): PopupList {
            return PopupList(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PopupList?> {
            return arrayOfNulls(size)
        }
    }
}
