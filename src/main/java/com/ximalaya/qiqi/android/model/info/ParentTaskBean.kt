/*
 * Holds a parental task entry and parcels it by position. writeToParcel writes one int and then
 * three strings, and createFromParcel passes them straight to the constructor in that same order.
 * ReadingParentTaskBean is only another name for this type.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ParentTaskBean(
    val hasParentalTask: Int,
    val taskImageUrl: String? = "",
    val taskLink: String? = "",
    val taskTitle: String? = "",
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParentTaskBean> =
            object : Parcelable.Creator<ParentTaskBean> {
                override fun createFromParcel(source: Parcel): ParentTaskBean {
                    // Arguments here are positional, so the read order must match both the write
                    // order and the constructor's parameter order. A null string comes back as
                    // null, not as the empty-string default.
                    return ParentTaskBean(
                        source.readInt(), source.readString(), source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<ParentTaskBean?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(hasParentalTask)
            writeString(taskImageUrl)
            writeString(taskLink)
            writeString(taskTitle)
        }
    }


}

/** The parental task of a reading package is the same bean. */
typealias ReadingParentTaskBean = ParentTaskBean
