/*
 * Holds one course card's display and scheduling data and passes it between Android components
 * through a Parcel. writeToParcel writes the fields in constructor order, and
 * Creator.createFromParcel reads them back in that same order. The nullable Boolean, Long and
 * nested beans are each preceded by an int marker: 0 for null, 1 for present. Adding or reordering
 * a field means changing both methods together, or every later read is shifted.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class CourseCardBean(
    val buttonDesc: String?,      //按钮文案
    val coverUrl: String?,     //封面图
    val linkUrl: String?,    //跳转路径
    val rcmdLabel: String?,   //推荐标
    val title: String?,      //标题
    val subTitle: String?,      //副标题
    val subjectType: String?,    //跨度id
    val todayHasStudy: Boolean? = false,    //今天是否有学习
    val unStartedLabel: String?,    //未开课的提示描述
    val cardType: String?,     //卡片类型
    val businessType: String?,   //业务类型
    val subjectTypeName: String?,       //跨度名称
    var bckVersion:String?,
    var semesterId:String?,    //学期ID
    var campId:String? , //训练营id
    var lesson:GameLessonBean?,
    var readPrepareJumpUrl:String?,   //预习跳转链接
    val startDate:Long?,   //开课时间
    var status:Int,
    val studyPreparationDto:StudyPrepareBean?  //预习任务
) : Parcelable {

    companion object{
        /**
         * 未开课
         */
        const val CARD_STATUS_NOT_START = 0

        /**
         * 还有学习任务没完成
         */
        const val CARD_STATUS_NOT_COMPLETE = 1

        /**
         * 当天学习任务都完成了
         */
        const val CARD_STATUS_COMPLETE = 2

        /**
         * 当天没有学习任务
         */
        const val CARD_STATUS_NO_TASK = 3

        /**
         * 未开课未支付
         */
        const val CARD_STATUS_NO_PAY = -1

        @JvmField
        val CREATOR: Parcelable.Creator<CourseCardBean> = Creator()
    }

    class Creator : Parcelable.Creator<CourseCardBean> {
        override fun createFromParcel(parcel: Parcel) = CourseCardBean(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            // 先读是否为空的标记，再读值
            if (parcel.readInt() == 0) {
                null
            } else {
                // Any nonzero int reads as true, so the 1 written for true comes back as true.
                parcel.readInt() != 0
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                // The nested lesson is read inline from the same parcel, so it must consume
                // exactly what GameLessonBean.writeToParcel wrote.
                GameLessonBean.CREATOR.createFromParcel(parcel)
            },
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            },
            parcel.readInt(),
            if (parcel.readInt() == 0) {
                null
            } else {
                StudyPrepareBean.CREATOR.createFromParcel(parcel)
            }
        )

        /**
         * Framework helper for building typed arrays; every slot starts null.
         */
        override fun newArray(size: Int) = arrayOfNulls<CourseCardBean>(size)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(buttonDesc)
            writeString(coverUrl)
            writeString(linkUrl)
            writeString(rcmdLabel)
            writeString(title)
            writeString(subTitle)
            writeString(subjectType)
            // A Boolean takes two ints: null writes 0; false writes 1, 0; true writes 1, 1.
            if (todayHasStudy == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if(todayHasStudy) 1 else 0)
            }

            writeString(unStartedLabel)
            writeString(cardType)
            writeString(businessType)
            writeString(subjectTypeName)
            writeString(bckVersion)
            writeString(semesterId)
            writeString(campId)
            if (lesson == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // lesson is a var, so the null check cannot smart-cast it, and the safe call is
                // used instead.
                lesson?.writeToParcel(out, flags)
            }

            writeString(readPrepareJumpUrl)
            if (startDate == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The Long follows its marker directly, matching the readLong after the 1 in
                // createFromParcel.
                writeLong(startDate!!)
            }

            writeInt(status)
            if (studyPreparationDto == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Written last, so StudyPrepareBean's data ends the parcel and must match the
                // reader's final step.
                studyPreparationDto!!.writeToParcel(out,flags)
            }

        }
    }


}
