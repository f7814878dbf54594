/*
 * Carries one home-page recommendation list, a title and a nullable list of possibly null
 * RecommendDataBean items, and copies it through an Android Parcel. The Parcel constructor reads
 * exactly what writeToParcel writes, in the same order. A field added to one must be added to the
 * other at the same place.
 */
package com.ximalaya.qiqi.android.model.info

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

//首页推荐列表
data class DashboardRecommendListBean(
        @SerializedName("title")
        val title: String?,
        @SerializedName("recommendList")
        val recommendList: ArrayList<RecommendDataBean?>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            // presence flag, then size, then a presence flag before each item
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<RecommendDataBean?>(size).apply {
                    repeat(size) {
                        // parcelableCreator from kotlinx.parcelize fetches the Parcelable.Creator
                        // of RecommendDataBean, which reads the fields that bean.writeToParcel
                        // wrote for this item.
                        add(if (parcel.readInt() == 0) null else parcelableCreator<RecommendDataBean>().createFromParcel(parcel))
                    }
                }
            }
    )

    /**
     * A null list writes only 0, with no size after it, while an empty list writes 1 and then a
     * size of 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (recommendList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recommendList.size)
            for (bean in recommendList) {
                if (bean == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    bean.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is what Android calls to rebuild single instances and arrays of this list.
     */
    companion object CREATOR : Parcelable.Creator<DashboardRecommendListBean> {
        override fun createFromParcel(parcel: Parcel): DashboardRecommendListBean {
            return DashboardRecommendListBean(parcel)
        }

        override fun newArray(size: Int): Array<DashboardRecommendListBean?> {
            return arrayOfNulls(size)
        }
    }
}
