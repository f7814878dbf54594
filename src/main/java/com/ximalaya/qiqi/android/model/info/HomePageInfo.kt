/*
 * Holds the home page payload (three nullable lists of beans and two nullable single beans) and
 * carries it across Android Parcel boundaries. writeToParcel and the secondary constructor are a
 * matched pair. writeToParcel emits each field in declaration order, and the constructor reads
 * them back in that same order. A parcel written by one can therefore be decoded only by the
 * other. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageInfo(
    val kingKongLocationList: List<KingKongBean>?,
    val itemList: List<HomePageTabBean>?,
    val bannerList: List<HomePageBannerInfoBean>?,
    val resourceLocationInfo: HomePageResourceBean?,
    val physicalBooksActivateBannerDTO: PhysicalBooksActivateBannerDTO?
) : Parcelable {
    // Every field is preceded by a presence flag: 0 for null, 1 followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else {
            // The count written after the presence flag sizes the list. Each element is then read
            // by that bean's own CREATOR, which consumes exactly the data its writeToParcel
            // produced. For example, a list of two beans is written as 1, then 2, then bean A's
            // fields, then bean B's fields.
            val size = parcel.readInt()
            val list = ArrayList<KingKongBean>(size)
            for (index in 0 until size) {
                list.add(KingKongBean.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<HomePageTabBean>(size)
            for (index in 0 until size) {
                list.add(HomePageTabBean.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<HomePageBannerInfoBean>(size)
            for (index in 0 until size) {
                list.add(HomePageBannerInfoBean.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else HomePageResourceBean.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PhysicalBooksActivateBannerDTO.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes must keep the same order and format that the constructor reads, or every later field
     * is decoded from the wrong position. An empty list writes 1 then 0 and reads back as an empty
     * list. A null list writes only 0 and reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (kingKongLocationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(kingKongLocationList.size)
            for (bean in kingKongLocationList) {
                bean.writeToParcel(parcel, flags)
            }
        }
        if (itemList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(itemList.size)
            for (bean in itemList) {
                bean.writeToParcel(parcel, flags)
            }
        }
        if (bannerList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bannerList.size)
            for (bean in bannerList) {
                bean.writeToParcel(parcel, flags)
            }
        }
        if (resourceLocationInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The bean is written inline without its class name. That is why the constructor calls
            // HomePageResourceBean.CREATOR directly rather than a generic readParcelable.
            resourceLocationInfo.writeToParcel(parcel, flags)
        }
        if (physicalBooksActivateBannerDTO == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            physicalBooksActivateBannerDTO.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageInfo> = object : Parcelable.Creator<HomePageInfo> {
            override fun createFromParcel(parcel: Parcel): HomePageInfo {
                return HomePageInfo(parcel)
            }

            override fun newArray(size: Int): Array<HomePageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
