/*
 * Carries a camp id and two optional URLs between Android components through a Parcel. The CREATOR
 * reads the fields back in the order writeToParcel writes them: one long, then two strings.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ResourceInfoBean(
    val campId: Long,
    val directUrl: String? = "",
    val resourceUrl: String? = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ResourceInfoBean> {
        override fun createFromParcel(parcel: Parcel): ResourceInfoBean {
            // Changing the read order without changing writeToParcel would shift every value after
            // the mismatch into the wrong field.
            return ResourceInfoBean(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
                )
        }

        override fun newArray(size: Int): Array<ResourceInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(campId)
        out.writeString(directUrl)
        out.writeString(resourceUrl)
    }


}
