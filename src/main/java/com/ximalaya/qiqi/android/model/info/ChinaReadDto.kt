/*
 * Holds an icon, a title and an optional list of Album objects, and parcels them by hand.
 * writeToParcel writes the two strings, a list-presence flag, then the size and each album in
 * turn. CREATOR.createFromParcel reads back the same sequence. Each album writes itself through
 * its own writeToParcel and is read through Album.CREATOR, so both sides depend on Album's format
 * matching itself.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ChinaReadDto(
    val icon: String?, 
    val title: String?, 
    val list: List<Album>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        // A null list writes only the 0 flag. An empty list writes 1 then a size of 0, so empty
        // and null stay distinct after a round trip.
        list?.let { lst ->
            parcel.writeInt(1)
            parcel.writeInt(lst.size)
            lst.forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChinaReadDto> {
        override fun createFromParcel(parcel: Parcel): ChinaReadDto {
            val icon = parcel.readString()
            val title = parcel.readString()
            val hasList = parcel.readInt()
            val list =
                if (hasList != 0) {
                    val listSize = parcel.readInt()
                    // The list is pre-sized from the written count. For a size of 3, three albums
                    // are read in order, consuming exactly what the write loop produced.
                    val dest = ArrayList<Album>(listSize)
                    for (i in 0 until listSize) {
                        dest.add(Album.CREATOR.createFromParcel(parcel))
                    }
                    dest
                } else {
                    null
                }

            return ChinaReadDto(icon, title, list)
        }

        override fun newArray(size: Int): Array<ChinaReadDto?> {
            return arrayOfNulls(size)
        }

    }
}
