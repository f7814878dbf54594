/*
 * Carries one reading unit's book list, pay and unlock state, page URLs, next-unit data and
 * labels, and lets it travel between Android components as a Parcelable. writeToParcel flattens
 * the fields in constructor order, and CREATOR.createFromParcel reads them back in that same
 * order, so both sides must change together. Each nullable Boolean and list is preceded by a 0/1
 * presence int so that null survives the round trip, while strings rely on Parcel's own null
 * handling.
 */
package com.ximalaya.qiqi.android.model.info

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class FastReadInfo(
    val bookList: List<FastReadBean>? = listOf(),
    val hasPay: Boolean? = false,
    val lastUnLockBookId: String? = "",
    val title: String? = "",
    val cover: String? = "",
    val unitId: String? = "",
    val purchaseUrl: String? = "",
    val iconUrl: String? = "",
    val introductionPageUrl: String? = "",
    val nextUnitId: String? = "",
    val nextUnlock: Boolean? = false,
    val nextUnitCover: String? = "",
    val labelList: List<FastReadLabelBean>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Lists are written as a presence flag, then the size, then each item
        if (bookList == null) {
            // A null list is written as a single 0, and the reader then skips both the size and
            // the items.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bookList.size)
            for (bean in bookList) {
                bean.writeToParcel(parcel, flags)
            }
        }
        // Writes a presence int, then the value: true writes 1,1, false writes 1,0 and null writes
        // only 0, which the reader turns back into null without a second read.
        parcel.writeInt(hasPay.let { if (it == null) 0 else 1 })
        hasPay?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(lastUnLockBookId)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(unitId)
        parcel.writeString(purchaseUrl)
        parcel.writeString(iconUrl)
        parcel.writeString(introductionPageUrl)
        parcel.writeString(nextUnitId)
        parcel.writeInt(nextUnlock.let { if (it == null) 0 else 1 })
        nextUnlock?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(nextUnitCover)
        if (labelList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(labelList.size)
            for (bean in labelList) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them, so any added or moved field
     * must be mirrored here, or every later read would take the wrong values.
     */
    companion object CREATOR : Parcelable.Creator<FastReadInfo> {
        override fun createFromParcel(parcel: Parcel): FastReadInfo {
            return FastReadInfo(
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<FastReadBean>(size).apply {
                        for (index in 0 until size) {
                            // FastReadBean items are restored through the kotlinx.parcelize
                            // creator lookup, while the label items below call
                            // FastReadLabelBean.CREATOR directly.
                            add(parcelableCreator<FastReadBean>().createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<FastReadLabelBean>(size).apply {
                        for (index in 0 until size) {
                            add(FastReadLabelBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<FastReadInfo?> {
            return arrayOfNulls(size)
        }
    }
}
