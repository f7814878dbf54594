/*
 * Parcels the reading-voucher details: title, cover and jump links, start time, camp id, two
 * display flags and an optional task entrance list. Every nullable field other than the strings is
 * preceded by an int presence flag. After the flag, each boolean is stored as an int of 1 or 0,
 * and the list as its size followed by each TaskEntranceBean's own parcel form. The reader
 * consumes the flags and values in the same order as the writer.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class GameReadPrepare(val title: String? = "",//阅读券标题
                           val coverUrl: String? = "",//图片链接
                           val startDate: Long? = 0L,//开始时间
                           val jumpUrl: String? = "",//跳转链接
                           val campId: String? = "",//训练营id
                           val readPrepareNew: Boolean? = false,//新的阅读券
                           val startDateShow: Boolean? = false,//是否展示开始时间
                           val bckV3RoadmapExperienceTaskEntranceDtos:List<TaskEntranceBean>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(coverUrl)
        if (startDate == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeLong(startDate)
        }
        out.writeString(jumpUrl)
        out.writeString(campId)
        // Each Boolean takes two ints, presence then value, so true writes 1,1, false writes 1,0
        // and null writes only 0.
        if (readPrepareNew == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(if (readPrepareNew)1 else 0)
        }
        if (startDateShow == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(if (startDateShow)1 else 0)
        }
        if (bckV3RoadmapExperienceTaskEntranceDtos == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(bckV3RoadmapExperienceTaskEntranceDtos.size)
            bckV3RoadmapExperienceTaskEntranceDtos.forEach {
                it.writeToParcel(out,flags)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<GameReadPrepare> {
        override fun createFromParcel(parcel: Parcel): GameReadPrepare {
            val title = parcel.readString()
            val coverUrl = parcel.readString()
            val startDate = if (parcel.readInt() != 0)  parcel.readLong() else null
            val jumpUrl = parcel.readString()
            val campId = parcel.readString()
            // Any nonzero value reads as true, matching the 1 that the writer uses.
            val readPrepareNew = if (parcel.readInt() != 0) parcel.readInt()!=0 else null
            val startDateShow = if (parcel.readInt() != 0) parcel.readInt()!= 0 else null
            // The flag comes first, then the count; flag 1 with count 0 gives an empty list rather
            // than null.
            val taskList = if(parcel.readInt() != 0) parcel.readInt().let {
                val array = ArrayList<TaskEntranceBean>(it)
                for (index in 0 until it){
                    array.add(TaskEntranceBean.CREATOR.createFromParcel(parcel))
                }
                array
            }else null

            // Arguments are positional and must follow the constructor order, since several share
            // the String? type and a swap would still compile.
            return GameReadPrepare(
                title,
                coverUrl,
                startDate,
                jumpUrl,
                campId,
                readPrepareNew,
                startDateShow,
                taskList
            )
        }

        override fun newArray(size: Int): Array<GameReadPrepare?> {
            return arrayOfNulls(size)
        }
    }
}
