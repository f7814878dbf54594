/*
 * Parcelable paged course response whose "data" JSON field maps to courseInfo through Gson's
 * SerializedName. writeToParcel emits the strings directly and prefixes each nullable Int and the
 * list with a 1/0 presence flag. The parcel constructor consumes the same sequence, so both sides
 * must change together.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @param courseInfo 当前的课程集合
 * @param title 标题
 */
data class HomePagableInfoDtoBean(
        val banner: String?,
        val totalCount: Int?,
        val totalPage: Int?,
        val pageSize: Int?,
        val pageNum: String?,
        @SerializedName("data")
        val courseInfo: List<HomePageCourseInfoBean?>?,
        val title: String?
) : Parcelable {
    /**
     * Arguments are read in constructor-parameter order, which matches the write order; Kotlin
     * evaluates them left to right, so each read consumes the next value in the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().run { if (0 == this) null else parcel.readInt() },
            parcel.readInt().run { if (0 == this) null else parcel.readInt() },
            parcel.readInt().run { if (0 == this) null else parcel.readInt() },
            parcel.readString(),
            parcel.readInt().run {
                if (0 == this) null
                else parcel.readInt().let { size ->
                    ArrayList<HomePageCourseInfoBean?>(size).apply {
                        for (i in 0 until size) {
                            add(parcel.run {
                                // An inner flag of 0 adds a null entry and reads nothing else,
                                // keeping the rebuilt list the same size as the written one.
                                readInt().run { if (0 == this) null else HomePageCourseInfoBean.CREATOR.createFromParcel(parcel) }
                            })
                        }
                    }
                }
            },
            parcel.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(banner)

            totalCount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            totalPage?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            pageSize?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            writeString(pageNum)

            // The list is written as a flag, then its size, then a per-element flag before each
            // item, since elements may be null: [a, null] writes 1, 2, 1, a's fields, 0.
            courseInfo?.let {
                writeInt(1)
                writeInt(it.size)
                for (i in it) {
                    if (i == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        i.writeToParcel(this, flags)
                    }
                }
            } ?: writeInt(0)

            writeString(title)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomePagableInfoDtoBean> {
        override fun createFromParcel(parcel: Parcel) = HomePagableInfoDtoBean(parcel)

        override fun newArray(size: Int) = arrayOfNulls<HomePagableInfoDtoBean?>(size)
    }
}
