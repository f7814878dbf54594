/*
 * Copies the warm service's tracker values into one parcel, so a caller gets all of them in a
 * single binder call instead of one call per value.
 */
package com.ximalaya.ting.kid.ort.warm

import android.os.Parcel
import android.os.Parcelable

/**
 * 可跨进程传递的预热服务运行时快照。
 */
data class CocosWarmServiceSnapshot(
    val pid: Int,
    val runtimeState: Int,
    val activityCount: Int,
    val processStartElapsedRealtime: Long,
    val serviceCreateElapsedRealtime: Long,
    val enginePreloadCompleted: Boolean,
    val engineReady: Boolean,
    val fullWarmReady: Boolean
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel exactly; booleans are
     * written as the ints 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pid)
        out.writeInt(runtimeState)
        out.writeInt(activityCount)
        out.writeLong(processStartElapsedRealtime)
        out.writeLong(serviceCreateElapsedRealtime)
        out.writeInt(if (enginePreloadCompleted) 1 else 0)
        out.writeInt(if (engineReady) 1 else 0)
        out.writeInt(if (fullWarmReady) 1 else 0)
    }

    /**
     * No file descriptors are included, so no special contents are reported.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CocosWarmServiceSnapshot> = object : Parcelable.Creator<CocosWarmServiceSnapshot> {
            // Reads by position in the same order as writeToParcel; any nonzero int becomes true.
            override fun createFromParcel(parcel: Parcel) = CocosWarmServiceSnapshot(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
                                                                                    )

            override fun newArray(size: Int): Array<CocosWarmServiceSnapshot?> = arrayOfNulls(size)
        }
    }
}
