/*
 * Describes one level tab with a mutable check flag, parcelled as two nullable strings, an int
 * flag, then two non-null strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 等级 tabs 实体
 */
data class LevelTitleBean @JvmOverloads constructor(
    /**
     * 等级码
     */
    val level: String?,
    /**
     * 等级名称
     */
    val levelName: String?,
    var check: Boolean = false,
    /**
     * 内容类型
     */
    val type: String = "",
    /**
     * 固定栏目, 见 ContentType
     */
    val fixedSection: String = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(level)
        out.writeString(levelName)
        // check is written as 1 or 0; the reader treats any non-zero int as true.
        out.writeInt(if (check) 1 else 0)
        out.writeString(type)
        out.writeString(fixedSection)
    }

    companion object CREATOR : Parcelable.Creator<LevelTitleBean> {
        override fun createFromParcel(parcel: Parcel): LevelTitleBean {
            return LevelTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<LevelTitleBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null read for type or fixedSection becomes an empty string, matching their non-null
     * declared types, while level and levelName stay nullable.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )
}
