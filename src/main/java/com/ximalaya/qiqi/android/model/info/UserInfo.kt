/*
 * Holds a user's profile, wallet counts, links and nested config objects, filled from JSON through
 * Gson field names, and carries them across Android parcels with hand-written code. writeToParcel
 * and Creator.createFromParcel must read and write the same fields in the same order, since a
 * parcel has no field names. Each nullable non-string value is preceded by an int flag, 0 for null
 * and 1 for present, while strings rely on the parcel's own null handling. The two helper methods
 * only read the profile fields.
 */
package com.ximalaya.qiqi.android.model.info

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserInfo(
        @SerializedName("nickname")
        val nickname: String?,
        @SerializedName("sex")
        val sex: String?,  // boy:male; girl:female
        @SerializedName("birthday")
        val birthday: String?,
        @SerializedName("headerUrl")
        val headerUrl: String?,
        @SerializedName("shouldShow")
        val shouldShow : Boolean = false,
        @SerializedName("userInfoShow")
        val userInfoShow: Boolean = false,
        @SerializedName("diamondAmount")
        val diamondAmount: Int? = 0, //钻石
        @SerializedName("qqbAmount")
        val qqbAmount: Int? = 0,
        val userCashBackInfoResult : HomePageUserCashBackInfoResultBean?,
        val activityInviteURL : String?,
        val logistics: OrderConfigBean?,
        val hasClassmate: Boolean = false, //是否有学友，ture:有，false:没有
        val inviteConfigDto: InviteConfig?,
        val avatarFrameDto: AvatarFrameBean?,
        val diamondsActivity: String?,
        val operationLocations: List<UserOperationBean>?,
        val joinInExperienceDto: SignExperienceConfig?,
        val parentNoticeUrl: String?, //家长须知跳转地址
        val userPayStatus: String?, // 1:未购课;2购课
        val coinMallUrl: String?,
        val threeOrderStatus: String?,
        @SerializedName("isShowSubscribeReport")
        val showSubscribeReport: Boolean?, // 是否展示学习报告
        val subscribeReportStatus: Boolean?,
        val subscribeReportUrl: String? , // 订阅学习报告链接

) : Parcelable {

    /** Whether the backend counts the child as new (not yet set up); filled from JSON only. */
    var isNew: Boolean? = null


    companion object {
        const val SEX_MALE = "boy"
        const val SEX_FEMALE = "girl"
        const val PAY_STATUS_PURCHASED_VERSION_3 = "1"
        const val PAY_STATUS_NO_PURCHASE = "1"
        const val PAY_STATUS_PURCHASED = "2"
        const val PAY_STATUS_OTHER = "3"

        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = Creator()
    }

    /**
     * Rebuilds a UserInfo by reading values in exactly the order writeToParcel wrote them; one
     * read out of step shifts every later value.
     */
    class Creator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            val nickname = parcel.readString()
            val sex = parcel.readString()
            val birthday = parcel.readString()
            val headerUrl = parcel.readString()
            val shouldShow = parcel.readInt() != 0
            val userInfoShow = parcel.readInt() != 0
            // Reads the presence flag first, then the value only if the flag is nonzero. For
            // example, 5 is stored as 1 then 5 and read back as 5, while null is stored as a
            // single 0 and read back as null, not as the constructor default of 0.
            val diamondAmount = if (parcel.readInt() == 0) null else parcel.readInt()
            val qqbAmount = if (parcel.readInt() == 0) null else parcel.readInt()
            val userCashBackInfoResult = if (parcel.readInt() == 0) null
                    else HomePageUserCashBackInfoResultBean.CREATOR.createFromParcel(parcel)
            val activityInviteURL = parcel.readString()
            val logistics = if (parcel.readInt() == 0) null
                    else OrderConfigBean.CREATOR.createFromParcel(parcel)
            val hasClassmate = parcel.readInt() != 0
            val inviteConfigDto = if (parcel.readInt() == 0) null
                    else InviteConfig.CREATOR.createFromParcel(parcel)
            val avatarFrameDto = if (parcel.readInt() == 0) null
                    else parcelableCreator<AvatarFrameBean>().createFromParcel(parcel)
            val diamondsActivity = parcel.readString()
            val operationLocations: ArrayList<UserOperationBean>?
            if (parcel.readInt() == 0) {
                operationLocations = null
            } else {
                // The stored size is read before the elements so the reader knows how many element
                // bodies follow.
                val size = parcel.readInt()
                operationLocations = ArrayList(size)
                repeat(size) {
                    operationLocations.add(UserOperationBean.CREATOR.createFromParcel(parcel))
                }
            }
            val joinInExperienceDto = if (parcel.readInt() == 0) null
                    else SignExperienceConfig.CREATOR.createFromParcel(parcel)
            val parentNoticeUrl = parcel.readString()
            val userPayStatus = parcel.readString()
            val coinMallUrl = parcel.readString()
            val threeOrderStatus = parcel.readString()
            // A Boolean? takes two ints: the presence flag, then 1 or 0 for true or false. Stored
            // as 1, 0, it is read back as false; stored as 0, it is read back as null.
            val showSubscribeReport = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val subscribeReportStatus = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val subscribeReportUrl = parcel.readString()
            // The arguments are positional and must follow the constructor's parameter order.
            return UserInfo(nickname, sex, birthday, headerUrl, shouldShow, userInfoShow, diamondAmount, qqbAmount,
                    userCashBackInfoResult, activityInviteURL, logistics, hasClassmate, inviteConfigDto,
                    avatarFrameDto, diamondsActivity, operationLocations, joinInExperienceDto, parentNoticeUrl,
                    userPayStatus, coinMallUrl, threeOrderStatus, showSubscribeReport, subscribeReportStatus,
                    subscribeReportUrl)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }

    /**
     * Only a null or zero-length nickname falls back to the fixed default, so a nickname of spaces
     * is returned unchanged.
     */
    fun getNickNameNotEmpty(): String {
        return if (nickname == null || nickname.isEmpty()) "奇妙用户" else nickname
    }

    /**
     * Returns true only when avatar URL, sex and birthday are all null or blank; nickname and the
     * other fields are not checked.
     */
    fun isUserInfoEmpty(): Boolean {
        return headerUrl.isNullOrBlank() && sex.isNullOrBlank() && birthday.isNullOrBlank()
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here pairs with a read in Creator.createFromParcel, so a new field must be added
     * at the same position in both. Nested objects are written with the same flags value passed
     * in.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(nickname)
        out.writeString(sex)
        out.writeString(birthday)
        out.writeString(headerUrl)
        out.writeInt(if (shouldShow) 1 else 0)
        out.writeInt(if (userInfoShow) 1 else 0)
        if (diamondAmount == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(diamondAmount)
        }
        if (qqbAmount == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(qqbAmount)
        }
        if (userCashBackInfoResult == null) out.writeInt(0) else {
            out.writeInt(1)
            userCashBackInfoResult.writeToParcel(out, flags)
        }
        out.writeString(activityInviteURL)
        if (logistics == null) out.writeInt(0) else {
            out.writeInt(1)
            logistics.writeToParcel(out, flags)
        }
        out.writeInt(if (hasClassmate) 1 else 0)
        if (inviteConfigDto == null) out.writeInt(0) else {
            out.writeInt(1)
            inviteConfigDto.writeToParcel(out, flags)
        }
        if (avatarFrameDto == null) out.writeInt(0) else {
            out.writeInt(1)
            avatarFrameDto.writeToParcel(out, flags)
        }
        out.writeString(diamondsActivity)
        // Writes the flag, then the size, then each element in list order, which is the layout the
        // reader expects.
        if (operationLocations == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(operationLocations.size)
            operationLocations.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (joinInExperienceDto == null) out.writeInt(0) else {
            out.writeInt(1)
            joinInExperienceDto.writeToParcel(out, flags)
        }
        out.writeString(parentNoticeUrl)
        out.writeString(userPayStatus)
        out.writeString(coinMallUrl)
        out.writeString(threeOrderStatus)
        // Writes the flag, then the value as 1 or 0, so true becomes 1, 1 and false becomes 1, 0.
        if (showSubscribeReport == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (showSubscribeReport) 1 else 0)
        }
        if (subscribeReportStatus == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (subscribeReportStatus) 1 else 0)
        }
        out.writeString(subscribeReportUrl)
    }

}
