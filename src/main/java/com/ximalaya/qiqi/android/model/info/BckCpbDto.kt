/*
 * Parcelable holder for a titled block with a cover and an optional list of AlbumBookVo entries.
 * The list is stored as a presence flag, then the element count, then each element in order. The
 * Parcel constructor reads it back in the same sequence.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BckCpbDto(
    val title: String?,
    val subTitle: String?,
    val buttonTitle: String?,
    val cover: String?,
    val albumBookVos: List<AlbumBookVo>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else mutableListOf<AlbumBookVo>().apply {
            repeat(parcel.readInt()) {
                add(AlbumBookVo.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(buttonTitle)
        parcel.writeString(cover)
        if (albumBookVos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(albumBookVos.size)
            // Elements must follow the size in list order so the reader's repeat loop consumes
            // exactly that many.
            albumBookVos.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BckCpbDto> {
        override fun createFromParcel(parcel: Parcel): BckCpbDto {
            return BckCpbDto(parcel)
        }

        override fun newArray(size: Int): Array<BckCpbDto?> {
            return arrayOfNulls(size)
        }
    }

}
