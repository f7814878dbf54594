/*
 * Parcels a home page tab made of four nullable strings and a nullable list of HomePageLessonBean.
 * The list is written as a presence flag, then its size, then each lesson through its own
 * writeToParcel. The Parcel constructor reads them back through HomePageLessonBean.CREATOR, so
 * both sides must keep this order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class HomePageTabBean(
    val subjectType: String?,
    //科目
    val subjectName: String?,
    //业务
    val businessType: String?,
    //权重
    val weight: String?,
    val skuList: List<HomePageLessonBean>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // presence flag, then item count, then each item
        parcel.readInt().let {
            if (it == 0) null else {
                // The size is taken from the stream. For a list of three lessons the layout is 1,
                // 3, then three lesson records. An empty list writes 1, 0 and reads back as an
                // empty list, not null.
                val size = parcel.readInt()
                val list = ArrayList<HomePageLessonBean>(size)
                repeat(size) {
                    list.add(HomePageLessonBean.CREATOR.createFromParcel(parcel))
                }
                list
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subjectType)
        parcel.writeString(subjectName)
        parcel.writeString(businessType)
        parcel.writeString(weight)
        if (skuList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(skuList.size)
            for (bean in skuList) {
                // Each lesson receives the same flags this bean was given.
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomePageTabBean> {
        override fun createFromParcel(parcel: Parcel): HomePageTabBean {
            return HomePageTabBean(parcel)
        }

        override fun newArray(size: Int): Array<HomePageTabBean?> {
            return arrayOfNulls(size)
        }
    }
}
