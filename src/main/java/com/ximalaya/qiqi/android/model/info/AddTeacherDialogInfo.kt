/*
 * Bundles three integer codes with a list of ResourceInfoBean entries into a Parcelable.
 * writeToParcel emits the ints, then the list size, then each item through its own writeToParcel.
 * createFromParcel reverses that order, rebuilding the items with ResourceInfoBean.CREATOR.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class AddTeacherDialogInfo(
    val appCode: Int,
    val businessType: Int,
    val platformType: Int,
    val resourceInfos: List<ResourceInfoBean>,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddTeacherDialogInfo> = object : Parcelable.Creator<AddTeacherDialogInfo> {
            override fun createFromParcel(source: Parcel): AddTeacherDialogInfo {
                val appCode = source.readInt()
                val businessType = source.readInt()
                val platformType = source.readInt()
                // the list is written as its size followed by the bare items
                val size = source.readInt()
                // The size read back presizes the list. An empty list was written as 0, so it
                // yields an empty ArrayList with no item reads.
                val resourceInfos = ArrayList<ResourceInfoBean>(size)
                repeat(size) {
                    // Each item reads its own bytes from the shared parcel position, so the items
                    // must be read strictly in sequence.
                    resourceInfos.add(ResourceInfoBean.CREATOR.createFromParcel(source))
                }
                return AddTeacherDialogInfo(appCode, businessType, platformType, resourceInfos)
            }

            override fun newArray(size: Int): Array<AddTeacherDialogInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(appCode)
        out.writeInt(businessType)
        out.writeInt(platformType)
        out.writeInt(resourceInfos.size).also {
            resourceInfos.forEach { it.writeToParcel(out, flags) }
        }
    }
}
