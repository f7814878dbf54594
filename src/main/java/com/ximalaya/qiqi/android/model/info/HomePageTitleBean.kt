/*
 * Holds a home page section title with an optional "more" link and makes it Parcelable. Field
 * order in writeToParcel matches the Parcel constructor. The nullable ints iconLocal and position
 * each get a 0/1 presence flag before their value, while the non-null itemType is written
 * directly. Only position is a var, so it can be reassigned after construction.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class HomePageTitleBean(
    val itemId: String? = null,
    val itemType: Int = -1,
    val icon: String? = null,
    @DrawableRes val iconLocal: Int? = null,
    val title: String?,
    val moreTitle: String? = null,
    val moreLink: String?,
    var position: Int?,
) : Parcelable {
    /**
     * Every argument is passed positionally, so the defaults for itemId, itemType, icon, iconLocal
     * and moreTitle never apply here, and a null string read from the Parcel stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeInt(itemType)
        parcel.writeString(icon)
        if (iconLocal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(iconLocal)
        }
        parcel.writeString(title)
        parcel.writeString(moreTitle)
        parcel.writeString(moreLink)
        // The block runs on the current value of position. With position 5 the parcel gets 1 then
        // 5; with null it gets only 0.
        position.also {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomePageTitleBean> {
        override fun createFromParcel(parcel: Parcel): HomePageTitleBean {
            return HomePageTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<HomePageTitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
