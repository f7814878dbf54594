/*
 * Groups a titled list of HomePageBannerInfoBean items, mapped by Gson from the title and
 * bannerList keys, and passes it between Android components as a Parcelable. The title is written
 * first, then the list with its own null marker, its size and a null marker per element, so both a
 * null list and null entries survive the round trip.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DashboardBannerListBean(
        @SerializedName(value = "title") val title: String?,
        @SerializedName(value = "bannerList") val bannerList: ArrayList<HomePageBannerInfoBean?>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            // null flag, then size, then a null flag before each element
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<HomePageBannerInfoBean?>(size)
                // A parcel holding 1, 2, 0, 1 and then one banner's fields rebuilds a two-item
                // list whose first entry is null.
                repeat(size) {
                    list.add(if (parcel.readInt() == 0) null else HomePageBannerInfoBean.CREATOR.createFromParcel(parcel))
                }
                list
            }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (bannerList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bannerList.size)
            bannerList.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // Each banner writes its fields inline, so the reader depends on
                    // HomePageBannerInfoBean consuming exactly what it wrote.
                    it.writeToParcel(parcel,flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<DashboardBannerListBean> {
        override fun createFromParcel(parcel: Parcel): DashboardBannerListBean {
            return DashboardBannerListBean(parcel)
        }

        override fun newArray(size: Int): Array<DashboardBannerListBean?> {
            return arrayOfNulls(size)
        }
    }
}
