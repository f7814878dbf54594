/*
 * Describes a tab by a string type, its description and an optional list of levels. It parcels the
 * list inline by calling each PhysicalLevelInfo's own write and create methods.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PhysicalTabConfig(
    val type: String?,
    val typeDesc: String?,
    val levels: List<PhysicalLevelInfo>?,
) : Parcelable {
    /**
     * Trims whitespace before parsing, so " 3 " gives 3, while a null type or non-numeric text
     * such as "a" gives null.
     */
    fun getTypeInt(): Int? {
        return type?.trim()?.toIntOrNull()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(typeDesc)
        // Writes 0 for a null list, or 1, then the size, then each level's fields; an empty list
        // writes 1,0 and reads back as an empty list, not null.
        levels.also {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                for (i in it) {
                    i.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PhysicalTabConfig> {
        override fun createFromParcel(parcel: Parcel): PhysicalTabConfig = PhysicalTabConfig(
            type = parcel.readString(),
            typeDesc = parcel.readString(),
            levels = if (parcel.readInt() == 0) null else {
                // The count read here presizes the list and sets how many levels are read.
                val count = parcel.readInt()
                ArrayList<PhysicalLevelInfo>(count).apply {
                    repeat(count) {
                        add(PhysicalLevelInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        )

        override fun newArray(size: Int): Array<PhysicalTabConfig?> = arrayOfNulls(size)
    }
}
