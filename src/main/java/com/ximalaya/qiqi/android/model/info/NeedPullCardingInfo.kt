/*
 * Carries punch-card reminder flags and three display strings through an Android Parcel.
 * writeToParcel fixes a layout that Creator.createFromParcel reads back field by field, and
 * CREATOR exposes that Creator to the framework.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class NeedPullCardingInfo(val needRemindBuyLongCamp: Boolean? = false,
                               val needPunchCard: Boolean? = false,
                               val addTeacherUrl: String? = "",
                               val buttonDesc: String? = "",
                               val picUrl: String? = ""):Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        // A nullable Boolean costs two ints: a presence flag, then 1 or 0 for the value. For
        // example, false writes 1, 0 and null writes just 0.
        if (needRemindBuyLongCamp == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(if (needRemindBuyLongCamp) 1 else 0)
        }

        if (needPunchCard == null) this?.writeInt(0) else {
            this?.writeInt(1)
            this?.writeInt(if (needPunchCard) 1 else 0)
        }

        // writeString accepts null, so these three fields need no separate presence flag.
        this?.writeString(addTeacherUrl)
        this?.writeString(buttonDesc)
        this?.writeString(picUrl)
    }

    class Creator : Parcelable.Creator<NeedPullCardingInfo> {
        // 从Parcel容器中读取传递数据值，顺序、类型必须一致
        override fun createFromParcel(parcel: Parcel): NeedPullCardingInfo = NeedPullCardingInfo(
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun newArray(size: Int): Array<NeedPullCardingInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NeedPullCardingInfo> = NeedPullCardingInfo.Creator()
    }
}
