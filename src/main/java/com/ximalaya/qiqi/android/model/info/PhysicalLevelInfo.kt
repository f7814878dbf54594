/*
 * Holds a level's identifiers and two colour hex strings, converts itself to a LevelTitleBean, and
 * parcels its four strings in declaration order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PhysicalLevelInfo(
    val level: String?,
    val levelName: String?,
    val bgHex: String?,
    val textHex: String?,
) : Parcelable {

    /**
     * Passes only level and levelName with false as the third argument, so bgHex and textHex are
     * dropped.
     */
    fun toLevelTitleBean(): LevelTitleBean {
        return LevelTitleBean(level, levelName, false)
    }

    override fun describeContents(): Int = 0

    /**
     * The order must match createFromParcel, and PhysicalTabConfig calls this directly for each of
     * its levels.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(level)
        out.writeString(levelName)
        out.writeString(bgHex)
        out.writeString(textHex)
    }

    companion object CREATOR : Parcelable.Creator<PhysicalLevelInfo> {
        override fun createFromParcel(parcel: Parcel): PhysicalLevelInfo = PhysicalLevelInfo(
            level = parcel.readString(),
            levelName = parcel.readString(),
            bgHex = parcel.readString(),
            textHex = parcel.readString(),
        )

        override fun newArray(size: Int): Array<PhysicalLevelInfo?> = arrayOfNulls(size)
    }
}
