/*
 * Writes an icon, a title and an optional list of ExpandModuleItem into a Parcel and reads them
 * back in the same order. The strings are written directly because writeString accepts null. The
 * list gets a 0/1 presence flag, then its size, then its items.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ExpandModuleDto(
    val icon: String? = null,
    val title: String?,
    val list: List<ExpandModuleItem>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(icon)
            writeString(title)
            if (list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Example: a list of three items writes 1, 3, then each item, and the reader below
                // loops three times.
                writeInt(list.size)
                list.forEach {
                    it.writeToParcel(this, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpandModuleDto> {
        override fun createFromParcel(parcel: Parcel): ExpandModuleDto {
            parcel.run {
                // Kotlin evaluates arguments left to right, so the two readString calls consume
                // icon and then title before the list flag.
                return ExpandModuleDto(
                    readString(),
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        val len = readInt()
                        mutableListOf<ExpandModuleItem>().apply {
                            repeat(len) {
                                // Items are read through ExpandModuleItem's companion, which is
                                // its Parcelable.Creator.
                                val item = ExpandModuleItem.createFromParcel(this@run)
                                add(item)
                            }
                        } as ArrayList<ExpandModuleItem>
                    })
            }

        }

        override fun newArray(size: Int): Array<ExpandModuleDto?> {
            return arrayOfNulls(size)
        }
    }
}
