/*
 * Holds level-progress data (level name, latest and listed levels, banners, entrance flags, links)
 * and moves it between Android components by hand-written Parcelable code. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, because the parcel
 * stores no field names. Strings go through writeString, which carries null itself. Each nullable
 * object, list or Boolean is preceded by an int flag: 0 for null, 1 for present.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BreakThroughInfo(
        val lessonLevel: String? = "", // 用户关卡等级
        val lessonLevelName: String? = "", // 用户关卡名
        val lastGameLevel: GameLessonBean? = null, // 用户最近关卡信息
        val gameLevels: List<GameLessonBean>? = null, // 用户关卡信息列表
        val purchaseUrl: String? = "", // 购买页链接
        val showHistoryEntrance: Boolean? = false, // 学习历程按钮是否展示
        val showPunchCardEntrance: Boolean? = false, // 打卡日历入口是否展示
        val semesterId: String? = "",
        val campId: String? = "",
        val bckLevelListUrl: String? = "",
        val smallBannerList: List<LandBannerBean>?,
        val bckLessonType: String? = "",
        @SerializedName("isShowCpb")
        val showCpb: Boolean? = true
) : Parcelable {
    /**
     * Returns 0 because the class declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(lessonLevel)
        out.writeString(lessonLevelName)
        if (lastGameLevel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested bean writes its fields inline with no class name, so the reader must call
            // GameLessonBean.CREATOR directly at this point.
            lastGameLevel.writeToParcel(out, flags)
        }
        if (gameLevels == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size comes before the items so the reader knows how many to read; two levels
            // write 1, 2 and then both items.
            out.writeInt(gameLevels.size)
            for (item in gameLevels) {
                item.writeToParcel(out, flags)
            }
        }
        out.writeString(purchaseUrl)
        if (showHistoryEntrance == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // After the presence flag the value is written as 1 or 0, so null, false and true
            // become 0; 1,0; and 1,1.
            out.writeInt(if (showHistoryEntrance!!) 1 else 0)
        }
        if (showPunchCardEntrance == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showPunchCardEntrance!!) 1 else 0)
        }
        out.writeString(semesterId)
        out.writeString(campId)
        out.writeString(bckLevelListUrl)
        if (smallBannerList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Empty lists still write flag 1 and size 0, so they come back as empty lists, not
            // null.
            out.writeInt(smallBannerList.size)
            for (item in smallBannerList) {
                item.writeToParcel(out, flags)
            }
        }
        out.writeString(bckLessonType)
        if (showCpb == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showCpb!!) 1 else 0)
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<BreakThroughInfo> = object : Parcelable.Creator<BreakThroughInfo> {
            override fun createFromParcel(parcel: Parcel): BreakThroughInfo {
                return BreakThroughInfo(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else GameLessonBean.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else run {
                            val count = parcel.readInt()
                            ArrayList<GameLessonBean>(count).apply {
                                repeat(count) {
                                    add(GameLessonBean.CREATOR.createFromParcel(parcel))
                                }
                            }
                        },
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else run {
                            val count = parcel.readInt()
                            ArrayList<LandBannerBean>(count).apply {
                                repeat(count) {
                                    add(LandBannerBean.CREATOR.createFromParcel(parcel))
                                }
                            }
                        },
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            // Required by Parcelable.Creator; returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<BreakThroughInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
