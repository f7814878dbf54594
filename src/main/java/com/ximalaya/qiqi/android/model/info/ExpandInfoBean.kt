/*
 * Packs three optional nested values into a Parcel and rebuilds them from it. Each field is
 * preceded by an int flag, 0 for null and 1 for present. writeToParcel and
 * CREATOR.createFromParcel must visit the fields in the same order: dictationVo, pagableInfoDto,
 * then dictationConfigsVo. A Parcel is read back sequentially with no field names, so any mismatch
 * shifts every later read.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ExpandInfoBean(
    val dictationVo: AccompanyAudioBean?,
    val pagableInfoDto: HomePagableInfoDtoBean?,
    val dictationConfigsVo: ArrayList<DictationConfigsVo>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The flag lets the reader tell null from a value before it hands the parcel to the
            // nested creator.
            if (dictationVo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                dictationVo.writeToParcel(parcel, flags)
            }
            if (pagableInfoDto == null) {
                writeInt(0)
            } else {
                writeInt(1)
                pagableInfoDto.writeToParcel(parcel, flags)
            }
            if (dictationConfigsVo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // For the list, the count follows the flag. A two-item list writes 1, 2, then both
                // items. An empty list writes 1, 0 and reads back as an empty list, not null.
                writeInt(dictationConfigsVo.size)
                for (it in dictationConfigsVo) {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpandInfoBean> {
        override fun createFromParcel(parcel: Parcel): ExpandInfoBean {
            return parcel.run {
                // Only a flag of exactly 0 means null; any other value is read as present.
                val dictationVo =
                    if (readInt() == 0) null else AccompanyAudioBean.CREATOR.createFromParcel(this)
                val pagableInfoDto =
                    if (readInt() == 0) null else HomePagableInfoDtoBean.CREATOR.createFromParcel(
                        this
                    )
                val dictationConfigsVo = if (readInt() == 0) null
                else {
                    // len sets how many items the loop below consumes, so the next read starts
                    // right after the last config.
                    val len = readInt()
                    mutableListOf<DictationConfigsVo>().apply {
                        repeat(len) { add(DictationConfigsVo.CREATOR.createFromParcel(this@run)) }
                    } as ArrayList<DictationConfigsVo>
                }
                ExpandInfoBean(dictationVo, pagableInfoDto, dictationConfigsVo)
            }
        }

        override fun newArray(size: Int): Array<ExpandInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
