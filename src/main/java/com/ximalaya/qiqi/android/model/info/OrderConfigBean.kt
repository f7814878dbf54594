/*
 * Carries three nullable strings read from JSON, where Gson maps the "addressUrl" key to
 * addressURL, and passes them between Android components as a Parcelable.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderConfigBean(
    val addressStatus: String?,
    val enable: String?,
    @SerializedName("addressUrl") val addressURL: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressStatus)
        parcel.writeString(enable)
        parcel.writeString(addressURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderConfigBean> {
        override fun createFromParcel(parcel: Parcel): OrderConfigBean {
            // Reads the strings back in the exact order writeToParcel wrote them; changing the
            // order on either side would shift values into the wrong fields.
            return OrderConfigBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderConfigBean?> {
            return arrayOfNulls(size)
        }
    }

}
