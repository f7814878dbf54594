/*
 * Carries a pre-verification result's number, carrier and protocol name and URL through a Parcel
 * between Android components. fromPreVerifyResult copies the fields and swaps known carrier codes
 * for display names, then writeToParcel and CREATOR write and read the four strings in one fixed
 * order.
 */
package com.galtefen.android.loginbusiness.model

import android.os.Parcel
import android.os.Parcelable
import com.ximalaya.ting.android.basequicklogin.PreVerifyResult

/**
 * Parcelable 数据类
 * 用于传递 PreVerifyResult 数据
 */
data class PreVerifyResultParcel(
    val number: String?,
    val telecom: String?,
    val protocolName: String?,
    val protocolUrl: String?,
) : Parcelable {

    /**
     * 实现 Parcelable.describeContents
     */
    override fun describeContents(): Int = 0

    /**
     * 实现 Parcelable.writeToParcel
     * 将数据写入 Parcel
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order must match the reads in createFromParcel, because reordering either side
        // shifts values into the wrong properties.
        dest.writeString(number)
        dest.writeString(telecom)
        dest.writeString(protocolName)
        dest.writeString(protocolUrl)
    }

    companion object {
        /**
         * 实现 Parcelable.Creator
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreVerifyResultParcel> {
            /**
             * 从 Parcel 创建 PreVerifyResultParcel 实例
             */
            override fun createFromParcel(source: Parcel): PreVerifyResultParcel {
                // Reads the four strings by position, in the order writeToParcel wrote them, and
                // null strings come back as null.
                return PreVerifyResultParcel(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            /**
             * 创建数组
             */
            override fun newArray(size: Int): Array<PreVerifyResultParcel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 从 PreVerifyResult 创建 PreVerifyResultParcel 实例
         */
        fun fromPreVerifyResult(preVerifyResult: PreVerifyResult): PreVerifyResultParcel {
            val telecom = preVerifyResult.telecom

            // Example: "CUCC" becomes "中国联通"; an unlisted code or a null carrier falls through the
            // elvis below unchanged.
            val displayTelecom = mapOf(
                "CMCC" to "中国移动",
                "CUCC" to "中国联通",
                "CTCC" to "中国电信"
            )

            return PreVerifyResultParcel(
                preVerifyResult.number,
                displayTelecom[telecom] ?: telecom,
                preVerifyResult.protocolName,
                preVerifyResult.protocolUrl,
            )
        }
    }
}
