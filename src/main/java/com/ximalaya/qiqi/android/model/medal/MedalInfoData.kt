/*
 * Packs medal summary counts and two optional lists of MedalInfo into a Parcel and restores them.
 * Each list is written as a presence flag (0 for null, 1 otherwise), then its size, then each item
 * in its own parcel form, so null and empty lists stay distinct after the round trip. Reading
 * mirrors this sequence exactly and hands each element to MedalInfo.CREATOR.
 */
package com.ximalaya.qiqi.android.model.medal

import android.os.Parcel
import android.os.Parcelable

data class MedalInfoData(
    val studyDaysCnt: String? = "",
    val badgeCnt: String? = "",
    val learnBooks: String? = "",
    val achievementList: List<MedalInfo>?,
    val collectList: List<MedalInfo>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MedalInfoData> {
            override fun createFromParcel(parcel: Parcel): MedalInfoData {
                return MedalInfoData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        ArrayList<MedalInfo>().apply<ArrayList<MedalInfo>> {
                            // The count sets how many MedalInfo records are consumed, so it must
                            // match what was written or every later field is read out of place.
                            repeat(parcel.readInt()) {
                                add(
                                    MedalInfo.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        ArrayList<MedalInfo>().apply<ArrayList<MedalInfo>> {
                            repeat(parcel.readInt()) {
                                add(
                                    MedalInfo.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<MedalInfoData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(studyDaysCnt)
        parcel.writeString(badgeCnt)
        parcel.writeString(learnBooks)
        if (achievementList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(achievementList.size)
            achievementList.forEach { it.writeToParcel(parcel, flags) }
        }
        // An empty list writes 1 then 0, while null writes only 0.
        if (collectList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(collectList.size)
            collectList.forEach { it.writeToParcel(parcel, flags) }
        }
    }
}
