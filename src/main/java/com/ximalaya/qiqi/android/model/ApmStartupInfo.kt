/*
 * Carries one app launch's timing figures, can be passed through a Parcel, and can be reported as
 * JSON. A launch type comes from comparing a stored config value with a fixed version string. The
 * logger is called only when every cost is below maxCost. The Parcel writer and reader must keep
 * the same field order.
 */
package com.ximalaya.qiqi.android.model

import android.os.Parcel
import android.os.Parcelable
import com.talreto.common.android.lib.util.UtilLog
import com.google.gson.Gson
import com.ximalaya.ting.android.xmlog.XmLogger

data class ApmStartupInfo(
    var startTime: Long = 0,
    var startUpType: Int = 1,
    var totalTime: Long = 0,
    var applicationStartCost: Long = 0,
    var firstActivityStartCost: Long = 0,
    var secondActivityStartCost: Long = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in a fixed order: long, int, then four longs. createFromParcel reads them
     * back in that same order, so adding or reordering a field means changing both places
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.startTime)
        dest.writeInt(this.startUpType)
        dest.writeLong(this.totalTime)
        dest.writeLong(this.applicationStartCost)
        dest.writeLong(this.firstActivityStartCost)
        dest.writeLong(this.secondActivityStartCost)
    }

    companion object {
        /**
         * Exclusive upper bound for every checked cost, in the same unit as the cost fields.
         */
        const val maxCost = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<ApmStartupInfo> =
            object : Parcelable.Creator<ApmStartupInfo> {
                // Reads in exactly the order writeToParcel wrote, then passes the values
                // positionally to the constructor.
                override fun createFromParcel(source: Parcel): ApmStartupInfo {
                    val startTime = source.readLong()
                    val startUpType = source.readInt()
                    val totalTime = source.readLong()
                    val applicationStartCost = source.readLong()
                    val firstActivityStartCost = source.readLong()
                    val secondActivityStartCost = source.readLong()
                    return ApmStartupInfo(
                        startTime, startUpType,
                        totalTime, applicationStartCost, firstActivityStartCost, secondActivityStartCost
                    )
                }

                override fun newArray(size: Int): Array<ApmStartupInfo?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Returns 2 when no version is stored (null or empty), 1 when the stored value equals
         * "4.7.9", and 3 for any other stored value.
         */
        fun getStartUpType(): Int {
            val apmStartupVersion = Store.Config.apmStartupVersion
            val appVersionName = "4.7.9"
            return when {
                apmStartupVersion.isNullOrEmpty() -> {
                    2
                }
                apmStartupVersion == appVersionName -> {
                    1
                }
                else -> {
                    3
                }
            }
        }

        /**
         * startTime is not checked. The comparison is strict, so a totalTime of 9999 passes and
         * 10000 fails. Negative costs also pass.
         */
        fun isValid(info: ApmStartupInfo): Boolean {
            val valid = (info.totalTime < maxCost) && (info.applicationStartCost < maxCost)
                    && (info.firstActivityStartCost < maxCost)
                    && (info.secondActivityStartCost < maxCost)
            UtilLog.d("ApmStartupInfo", "-----isValid $valid")
            return valid
        }

        /**
         * The debug line is always written, but XmLogger receives the Gson JSON of all six
         * properties only when isValid is true.
         */
        fun log(info: ApmStartupInfo) {
            UtilLog.d("ApmStartupInfo", "-----log 00 $info")
            if (isValid(info)) {
                val param = Gson().toJson(info)
                UtilLog.d("ApmStartupInfo", "-----log 11 $param")
                XmLogger.log("apm", "startup", param)
            }
        }
    }
}
