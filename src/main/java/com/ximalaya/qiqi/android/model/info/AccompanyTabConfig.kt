/*
 * Holds a content type and level pair that can be parcelled. Both nullable strings are written and
 * read in the same order, so contentType comes back first.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AccompanyTabConfig(
    val contentType: String?,
    val level: String?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contentType)
        out.writeString(level)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccompanyTabConfig> = object : Parcelable.Creator<AccompanyTabConfig> {
            override fun createFromParcel(source: Parcel) = AccompanyTabConfig(
                source.readString(),
                source.readString(),
            )

            override fun newArray(size: Int): Array<AccompanyTabConfig?> = arrayOfNulls(size)
        }
    }
}
