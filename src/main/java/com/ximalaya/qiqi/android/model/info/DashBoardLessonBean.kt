/*
 * Describes one dashboard lesson entry whose fields Gson maps from JSON keys of the same names,
 * and carries it between Android components as a Parcelable. All seven fields are nullable
 * strings, so the parcel holds them back to back with no presence markers.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DashBoardLessonBean(
        @SerializedName(value = "buttonName") val buttonName: String?,
        @SerializedName(value = "nameEng") val nameEng: String?,
        @SerializedName(value = "coverUrlSin") val coverUrlSin: String?, //封面
        @SerializedName(value = "coverUrlMul") val coverUrlMul: String?,
        @SerializedName(value = "id") val id: String?,
        @SerializedName(value = "nameChn") val nameChn: String?,
        @SerializedName(value = "businessType") val businessType: String?,    // 课程类型 demo：试听课 formal：正式课
) : Parcelable {
    /**
     * Reads the seven strings by position in the order writeToParcel wrote them; a new field must
     * go at the same index on both sides, or every later field shifts into the wrong property.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonName)
        parcel.writeString(nameEng)
        parcel.writeString(coverUrlSin)
        parcel.writeString(coverUrlMul)
        parcel.writeString(id)
        parcel.writeString(nameChn)
        parcel.writeString(businessType)
    }

    companion object CREATOR : Parcelable.Creator<DashBoardLessonBean> {
        override fun createFromParcel(parcel: Parcel): DashBoardLessonBean {
            return DashBoardLessonBean(parcel)
        }

        override fun newArray(size: Int): Array<DashBoardLessonBean?> {
            return arrayOfNulls(size)
        }
    }
}
