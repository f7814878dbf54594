/*
 * Holds an invite's text and image address and passes both through a Parcel as two nullable
 * strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 邀请配置信息
 * @property title 文案
 * @property imageUrl 图片地址
 */
data class InviteConfig(val title: String?, val imageUrl: String?) : Parcelable {

    override fun describeContents() = 0

    /**
     * The order title then imageUrl must match the two readString calls in Creator, which read by
     * position, so swapping either side swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(imageUrl)
    }

    class Creator : Parcelable.Creator<InviteConfig> {
        override fun createFromParcel(source: Parcel): InviteConfig = InviteConfig(
            source.readString(),
            source.readString()
        )
        override fun newArray(size: Int): Array<InviteConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteConfig> = Creator()
    }
}
