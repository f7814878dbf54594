/*
 * Models a course camp entry that Gson fills from JSON, with each property bound to the JSON key
 * of the same name. It is also Parcelable, so instances can be put into Intents or Bundles.
 * writeToParcel and Creator.createFromParcel are a matched pair that must keep the same field
 * order and types.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CourseBean(
    @SerializedName("campId")
    val campId: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("coverUrl")
    val coverUrl: String,
    @SerializedName("days")
    val days: Int,
    @SerializedName("abbreviate")
    val abbreviate: String,
    @SerializedName("semesterStartTime")
    val semesterStartTime: String,
    @SerializedName("semesterRef")
    val semesterRef: Long,
    @SerializedName("addTeacherURL")
    val addTeacherURL: String
) : Parcelable {

    /**
     * Write order is long, string, string, int, string, string, long, string, matching the
     * constructor parameters.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(campId)
        out.writeString(name)
        out.writeString(coverUrl)
        out.writeInt(days)
        out.writeString(abbreviate)
        out.writeString(semesterStartTime)
        out.writeLong(semesterRef)
        out.writeString(addTeacherURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CourseBean> {
        override fun createFromParcel(parcel: Parcel): CourseBean {
            // Reads mirror writeToParcel exactly; swapping two reads would shift every later
            // value, for example days would read part of a string slot. Each !! throws if a string
            // slot held null.
            return CourseBean(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CourseBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field named CREATOR, as Parcelable unmarshalling requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CourseBean> = Creator()
    }
}
