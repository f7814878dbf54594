/*
 * Parcels an optional list of SubjectTabBean entries. Each item writes its own fields, and each is
 * read back with SubjectTabBean's CREATOR.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class SubjectTabInfo(val subjectInfoList: List<SubjectTabBean>?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // The list is written as a presence flag, its size and then its items
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (subjectInfoList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subjectInfoList.size)
            subjectInfoList.forEach {
                // Items are written inline with no per-item markers, so the reader finds each
                // boundary from the size and SubjectTabBean's fixed layout.
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SubjectTabInfo> {
        override fun createFromParcel(parcel: Parcel): SubjectTabInfo {
            // A 0 flag yields null without reading a size. Otherwise, for example flag 1 and size
            // 3, three records are read into an ArrayList preallocated to 3.
            return SubjectTabInfo(
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<SubjectTabBean>(size)
                        .apply {
                            for (i in 0 until size) {
                                add(SubjectTabBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                }
            )
        }

        override fun newArray(size: Int): Array<SubjectTabInfo?> {
            return arrayOfNulls(size)
        }

    }
}
