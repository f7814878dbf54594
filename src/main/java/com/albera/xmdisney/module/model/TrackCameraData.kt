/*
 * Holds seven optional strings that describe a lesson context, and makes them Parcelable by hand.
 * writeToParcel and createFromParcel must handle the fields in the same positional order.
 */
package com.albera.xmdisney.module.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TrackCameraData(
    val businessType: String? = "",
    val subjectType: String? = "",
    val lessonID: String? = "",
    val lessonTitle: String? = "",
    val campID: String? = "",
    val packageID: String? = "",
    val packageVersion: String? = ""
) : Parcelable {

    /**
     * The fields are written in constructor order, and createFromParcel reads them back by
     * position, so reordering either side shifts values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessType)
        parcel.writeString(subjectType)
        parcel.writeString(lessonID)
        parcel.writeString(lessonTitle)
        parcel.writeString(campID)
        parcel.writeString(packageID)
        parcel.writeString(packageVersion)
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackCameraData> {
        /**
         * A null that was written is read back as null, not as the empty-string default.
         */
        override fun createFromParcel(parcel: Parcel): TrackCameraData {
            return TrackCameraData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TrackCameraData?> {
            return arrayOfNulls(size)
        }
    }
}
