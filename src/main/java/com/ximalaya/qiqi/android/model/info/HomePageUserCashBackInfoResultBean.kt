/*
 * Moves a nullable list of nullable cash-back entries and a nullable count through an Android
 * Parcel. writeToParcel and Creator.createFromParcel mirror each other and must write and read the
 * same ints in the same order. Each present entry is handed to its own writeToParcel on the way
 * out and to its CREATOR on the way back in.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageUserCashBackInfoResultBean(
    val entitiesList: List<HomePageUserCashBackInfoBean?>?,
    val num: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null marker, then size, then a null marker before each entry
        if (entitiesList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count lets the reader loop a fixed number of times; for example, [a, null]
            // writes 1, 2, 1, a's own fields, then 0.
            parcel.writeInt(entitiesList.size)
            for (bean in entitiesList) {
                if (bean == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                bean.writeToParcel(parcel, flags)
            }
        }
        if (num == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(num)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HomePageUserCashBackInfoResultBean> {
        override fun createFromParcel(parcel: Parcel): HomePageUserCashBackInfoResultBean {
            val list: ArrayList<HomePageUserCashBackInfoBean?>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                var i = 0
                // Loops exactly size times, so a written size of 0 gives back an empty list rather
                // than null.
                while (i != size) {
                    list.add(
                        if (parcel.readInt() == 0) null
                        else HomePageUserCashBackInfoBean.CREATOR.createFromParcel(parcel)
                    )
                    i++
                }
            }
            // A flag of 0 means no int follows and num stays null, which mirrors the writer, since
            // it writes no value after a 0 flag.
            val num = if (parcel.readInt() != 0) parcel.readInt() else null
            return HomePageUserCashBackInfoResultBean(list, num)
        }

        override fun newArray(size: Int): Array<HomePageUserCashBackInfoResultBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageUserCashBackInfoResultBean> = Creator()
    }
}
