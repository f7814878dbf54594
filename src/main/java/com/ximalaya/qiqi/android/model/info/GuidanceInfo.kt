/*
 * Carries guidance popup data across Android Parcels: the secondary constructor rebuilds an
 * instance from the exact sequence that writeToParcel emits, and CREATOR hands both to the
 * framework. The nullable number and the list are each preceded by a presence flag of 1 or 0, so
 * null survives the round trip.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 *  新手引导气泡信息
 *
 *  @property popupList 气泡数据
 */
data class GuidanceInfo(
    val userGroup: Int? = 1,
    val abPopupType: String? = null,
    val campId: String? = "",
    val popupList: List<PopupList>? = arrayListOf()
) : Parcelable {
    /**
     * Reads must mirror writeToParcel step for step. A flag of 0 yields null rather than the
     * default values, so a null userGroup stays null instead of becoming 1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().run { if (0 == this) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run {
            if (0 == this) null
            else parcel.readInt().let { size ->
                ArrayList<PopupList>(size).apply {
                    for (i in 0 until size) {
                        add(PopupList.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            userGroup?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(abPopupType)
            writeString(campId)
            popupList?.let {
                writeInt(1)
                writeInt(it.size)
                for (i in it) {
                    i.writeToParcel(this, flags)
                }
            } ?: writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<GuidanceInfo> {
        override fun createFromParcel(parcel: Parcel) = GuidanceInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<GuidanceInfo?>(size)
    }
}
