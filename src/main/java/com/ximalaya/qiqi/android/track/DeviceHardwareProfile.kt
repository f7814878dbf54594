/*
 * Holds a snapshot of device and OS hardware facts, with value equality written by hand. equals
 * compares all 13 properties, hashCode folds the same 13 in the same order, and toString prints
 * them all, so equal profiles always hash alike.
 */
package com.ximalaya.qiqi.android.track

/**
 * This is a plain class, so there are no copy or component functions; the three overrides below
 * supply the equality and text a data class would generate.
 */
class DeviceHardwareProfile(
    val profileVersion: Int,
    val manufacturer: String,
    val board: String,
    val hardware: String,
    val socModel: String,
    val ramTotalMb: Long,
    val storageAvailableMb: Long,
    val androidSdkInt: Int,
    val androidRelease: String,
    val androidBuildId: String,
    val lowRamDevice: Boolean,
    val device64Bit: Boolean,
    val process64Bit: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeviceHardwareProfile) {
            return false
        }
        // String properties compare by content, so separate instances holding the same text match.
        return profileVersion == other.profileVersion
                && manufacturer == other.manufacturer
                && board == other.board
                && hardware == other.hardware
                && socModel == other.socModel
                && ramTotalMb == other.ramTotalMb
                && storageAvailableMb == other.storageAvailableMb
                && androidSdkInt == other.androidSdkInt
                && androidRelease == other.androidRelease
                && androidBuildId == other.androidBuildId
                && lowRamDevice == other.lowRamDevice
                && device64Bit == other.device64Bit
                && process64Bit == other.process64Bit
    }

    override fun hashCode(): Int {
        // Starting from 0, each step multiplies the running value by 31 and adds the next field's
        // hash. For two fields a and b this gives 31 * hash(a) + hash(b), and Int overflow wraps
        // silently.
        return listOf(
            profileVersion,
            manufacturer,
            board,
            hardware,
            socModel,
            ramTotalMb,
            storageAvailableMb,
            androidSdkInt,
            androidRelease,
            androidBuildId,
            lowRamDevice,
            device64Bit,
            process64Bit
        ).fold(0) { result, value ->
            // Booleans count as 1 or 0
            31 * result + if (value is Boolean) (if (value) 1 else 0) else value.hashCode()
        }
    }

    override fun toString(): String {
        return "DeviceHardwareProfile(profileVersion=$profileVersion, manufacturer=$manufacturer, " +
            "board=$board, hardware=$hardware, socModel=$socModel, ramTotalMb=$ramTotalMb, " +
            "storageAvailableMb=$storageAvailableMb, androidSdkInt=$androidSdkInt, " +
            "androidRelease=$androidRelease, androidBuildId=$androidBuildId, " +
            "lowRamDevice=$lowRamDevice, device64Bit=$device64Bit, process64Bit=$process64Bit)"
    }
}
