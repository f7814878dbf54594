/*
 * Packs the status bar height, navigation bar height and display density into a Parcelable so the
 * three values can be passed as one object.
 */
package com.ximalaya.qiqi.android.model

import android.os.Parcel
import android.os.Parcelable

data class DeviceBuildInfo(
    val statusBarHeight: Int,
    val navBarHeight: Int,
    val density: Float
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes two ints and then a float. createFromParcel must read them in the same order, or the
     * heights and density will be read into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.statusBarHeight)
        dest.writeInt(this.navBarHeight)
        dest.writeFloat(this.density)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceBuildInfo> =
            object : Parcelable.Creator<DeviceBuildInfo> {
                // Mirrors the write order exactly, so the first int read becomes statusBarHeight.
                override fun createFromParcel(source: Parcel): DeviceBuildInfo {
                    val statusBarHeight = source.readInt()
                    val navBarHeight = source.readInt()
                    val density = source.readFloat()
                    return DeviceBuildInfo(statusBarHeight, navBarHeight, density)
                }

                override fun newArray(size: Int): Array<DeviceBuildInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
