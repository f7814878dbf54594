/*
 * Holds level, lesson-group, entrance and presale data, with Gson name annotations for JSON, and
 * can be written to and rebuilt from an Android Parcel. writeToParcel writes every field in
 * constructor order, and CREATOR.createFromParcel reads them back by position in that same order,
 * so both sides must change together. Nullable values carry a leading int presence flag, and
 * nested beans and lists are written inline. Nothing marks field boundaries, so one mismatched
 * read shifts every later field.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BreakThroughInfoV3(
    val level: String? = "",//等级编码
    val lessonLevel: String? = "",//课程级别
    val lessonLevelName: String? = "",//课程级别名称
    val lastGameLevel: GameLessonBean? = null,//最近可学习关卡
    val groups: List<GameLessonGroup>? = null,//组信息
    val showHistoryEntrance: Boolean? = false,//历史课程入口
    val showPunchCardEntrance: Boolean? = false,//打卡入口
    val campId: String? = "",//打卡入口的准备数据camp_id
    val semesterId: String? = "",//打卡入口的准备数据semester_id
    val bckLevelListUrl: String? = "",//阅读课内容页面地址
    val smallBannerList: List<LandBannerBean>? = null,//招生的banner信息
    val purchaseUrl: String? = "",//报名招生地址
    val addTeacherUrl: String? = "",//添加老师地址
    val bookPicUrl: String? = "",//当前关卡的书籍图片
    val showAddTeacherEntrance: Boolean? = false,//是否展示添加老师入口
    val lessonBottomDesc: String? = "",//当前可学习关卡提示内容
    val bookBottomDesc: String? = "",//当前可学习关卡提示内容
    val showExpandEntrance: Boolean? = true,// 是否显示课程拓展入口，True显示，False不显示
    val parentsMustSeeUrl: String? = null, // 家长必看url
    @SerializedName("isShowPresalePage")
    val showPresalePage: Boolean? = true, // 是否展示课程预售页
    val lessonPresaleIcon: String? = null, // 课程预售icon
    val lessonPresaleUrl: String? = null, // 课程预售url
    @SerializedName("isShowCountdown")
    val showCountdown: Boolean? = false, // 是否展示课程预售倒计时
    val countDownDays: String? = null, // 课程预售倒计时
    @SerializedName("isShowCpb")
    val showCpb: Boolean? = true, // 是否展示cpb教具
    val todayUnlockLessonId: String? = "", // 今日解锁的课程id
    @SerializedName("isShowReviewQuestion")
    val showReviewQuestion: Boolean = false,//是否展示闯关题题视频回顾视频
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BreakThroughInfoV3> = object : Parcelable.Creator<BreakThroughInfoV3> {
            // Arguments are read in the order writeToParcel wrote them and bound to the
            // constructor by position. Each nullable Boolean consumes a flag int and, only if the
            // flag is nonzero, a value int, so true arrives as 1,1, false as 1,0 and null as a
            // single 0.
            override fun createFromParcel(parcel: Parcel): BreakThroughInfoV3 {
                return BreakThroughInfoV3(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0)
                        null
                    else
                        GameLessonBean.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0)
                        null
                    else {
                        // This is the count written before the elements, so a flag of 1 with size
                        // 0 gives an empty list, which stays distinct from a null list with flag
                        // 0.
                        val size = parcel.readInt()
                        // List(size) runs the lambda in index order, so element i is read after
                        // element i-1, matching the forEach order on the write side.
                        List(size) {
                            GameLessonGroup.CREATOR.createFromParcel(parcel)//遍历创建泛型
                        }
                    },
                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,

                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),

                    if (parcel.readInt() == 0)
                        null
                    else {
                        // This uses the same layout as groups: presence flag, count, then each
                        // banner inline.
                        val size = parcel.readInt()
                        List(size) {
                            LandBannerBean.CREATOR.createFromParcel(parcel)//遍历创建泛型
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),

                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),

                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,

                    parcel.readString(),

                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,

                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,
                    parcel.readString(),

                    if (parcel.readInt() == 0)
                        null
                    else
                        parcel.readInt() != 0,

                    parcel.readString(),

                    parcel.readInt() != 0
                )
            }

            // The framework uses this for typed arrays, and the slots start out null.
            override fun newArray(size: Int): Array<BreakThroughInfoV3?> {
                return arrayOfNulls(size)
            }

        }
    }

    // No flag bits are returned, so the written content declares no file descriptors.
    override fun describeContents(): Int {
        //控制传递数据的类型，一般都是返回0
        return 0
    }

    // The order written here is the format CREATOR reads. Strings go straight through because
    // Parcel.writeString accepts null, while Booleans, nested beans and lists need the explicit
    // presence flag.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        //序列化方法
        //将要传递的数据写入dest中，在反序列化中会采用Creator接口中CREATOR将数据反序列化
        dest.writeString(this.level)
        dest.writeString(this.lessonLevel)
        dest.writeString(this.lessonLevelName)
        // The nested bean is written inline right after its flag, so the reader calls
        // GameLessonBean.CREATOR at this same position.
        dest.writeInt(if (this.lastGameLevel == null) 0 else 1)//lastGameLevel为null时写0，否则写1
        this.lastGameLevel?.writeToParcel(dest, flags)//嵌套parcelable序列化，对应上面如果是null就写0，使用1表示true

        if (this.groups == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            // groups is a val, so the smart cast holds, and the size written matches the number of
            // elements that follow.
            dest.writeInt(this.groups.size) //将list的size保存起来方便反序列化拿到套循环
            this.groups.forEach { it.writeToParcel(dest, flags) }
        }

        // For example, showHistoryEntrance = false writes 1 then 0, while null writes only 0, and
        // the reader then skips the value read.
        if (this.showHistoryEntrance == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showHistoryEntrance) 1 else 0)//这里用数字0表示false，1表示是true
        }

        if (this.showPunchCardEntrance == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showPunchCardEntrance) 1 else 0)//这里用数字0表示false，1表示是true
        }

        dest.writeString(this.campId)
        dest.writeString(this.semesterId)
        dest.writeString(this.bckLevelListUrl)

        if (this.smallBannerList == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(this.smallBannerList.size) //将list的size保存起来方便反序列化拿到套循环
            this.smallBannerList.forEach { it.writeToParcel(dest, flags) }
        }

        dest.writeString(this.purchaseUrl)
        dest.writeString(this.addTeacherUrl)
        dest.writeString(this.bookPicUrl)

        if (this.showAddTeacherEntrance == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showAddTeacherEntrance) 1 else 0)//这里用数字0表示false，1表示是true
        }

        dest.writeString(this.lessonBottomDesc)
        dest.writeString(this.bookBottomDesc)

        if (this.showExpandEntrance == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showExpandEntrance) 1 else 0)//这里用数字0表示false，1表示是true
        }

        dest.writeString(this.parentsMustSeeUrl)

        // Gson maps this field from the JSON key isShowPresalePage, but the parcel carries no
        // names, only this flag-and-value pair in position.
        if (this.showPresalePage == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showPresalePage) 1 else 0)//这里用数字0表示false，1表示是true
        }

        dest.writeString(this.lessonPresaleIcon)
        dest.writeString(this.lessonPresaleUrl)

        if (this.showCountdown == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showCountdown) 1 else 0)//这里用数字0表示false，1表示是true
        }

        dest.writeString(this.countDownDays)

        if (this.showCpb == null) {
            dest.writeInt(0)//灵活控制是否序列化
        } else {
            dest.writeInt(1)
            dest.writeInt(if (this.showCpb) 1 else 0)//这里用数字0表示false，1表示是true
        }

        dest.writeString(this.todayUnlockLessonId)
        // showReviewQuestion is non-null, so it takes a single int with no presence flag and is
        // read last with readInt() != 0. Any nonzero int reads back as true.
        dest.writeInt(if (this.showReviewQuestion) 1 else 0)
    }
}
