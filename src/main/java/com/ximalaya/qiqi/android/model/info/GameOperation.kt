/*
 * Parcels an operation banner's picture, end time, completed and total lesson counts, camp id and
 * camp type. createFromParcel reads the values in exactly the order writeToParcel wrote them.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class GameOperation(val picture: String? = "", //图片地址
                         val endDate: Long? = 0L, //结束时间
                         val finishedCount: Int = 0, //已完成课程数
                         val allCount: Int = 0, //总课程数
                         val campId: String? = "", //锻炼营id
                         val activityType: String? = ""//锻炼营类型
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(picture)
        // endDate is nullable, so a 0 flag marks null and a 1 flag is followed by the long; the
        // default 0L is written as flag 1 then 0, not as null.
        if (endDate == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeLong(endDate)
        }
        out.writeInt(finishedCount)
        out.writeInt(allCount)
        out.writeString(campId)
        out.writeString(activityType)

    }
    companion object CREATOR : Parcelable.Creator<GameOperation> {
        override fun createFromParcel(parcel: Parcel): GameOperation {
            return GameOperation(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GameOperation?> {
            return arrayOfNulls(size)
        }
    }

}
