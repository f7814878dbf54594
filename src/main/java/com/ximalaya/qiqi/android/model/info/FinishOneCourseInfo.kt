/*
 * Carries display data for a finished-course prompt and lets Android pass it between components
 * through a Parcel. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so the two must change together.
 * CREATOR is the field the Parcelable machinery looks up.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class FinishOneCourseInfo(
    val enableShow: Boolean? = false,
    val buttonDesc: String? = "",
    val cover: String? = "",
    val description: String? = "",
    val jumpUrl: String? = "",
    val descPre: String? = "",
    val descSuf: String? = "",
    val count: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable booleans are written as a presence flag followed by the value
        parcel.writeInt(
            if (enableShow == null) 0 else {
                // This inner write runs while the outer writeInt's argument is being evaluated, so
                // the flag lands first: true gives 1,1, false gives 1,0, and null gives a lone 0.
                parcel.writeInt(1)
                if (enableShow) 1 else 0
            }
        )
        parcel.writeString(buttonDesc)
        parcel.writeString(cover)
        parcel.writeString(description)
        parcel.writeString(jumpUrl)
        parcel.writeString(descPre)
        parcel.writeString(descSuf)
        parcel.writeString(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FinishOneCourseInfo> {
        override fun createFromParcel(parcel: Parcel): FinishOneCourseInfo {
            // Constructor arguments are evaluated left to right, so the reads consume the stream
            // in write order, and the first int decides whether a second one is read.
            return FinishOneCourseInfo(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FinishOneCourseInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinishOneCourseInfo> = Creator()
    }
}
