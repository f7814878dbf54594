/*
 * Wraps a single mutable show flag that survives Parcel transfer as one int.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class JumpBean( // 可选属性
    var show: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Writes 1 for true and 0 for false, and createFromParcel maps any nonzero value back to
        // true, so this one int is the whole payload.
        writeInt((if (show) 1 else 0))
    }

    class Creator : Parcelable.Creator<JumpBean> {
        override fun createFromParcel(source: Parcel): JumpBean = JumpBean(
            source.readInt() != 0
        )
        override fun newArray(size: Int): Array<JumpBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JumpBean> = Creator()
    }
}
