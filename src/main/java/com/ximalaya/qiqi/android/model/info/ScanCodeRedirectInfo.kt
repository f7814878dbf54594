/*
 * Moves a scan-code redirect result (two boolean flags plus lesson and user strings) through a
 * Parcel and rebuilds it with CREATOR. Booleans travel as ints, and both sides must keep the same
 * field order.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class ScanCodeRedirectInfo(
    val hasPermission: Boolean,
    val lessonId: String? = "",
    val lessonLevel: String? = "",
    val lessonVersion: String? = "",
    val openFree: Boolean,
    val userId: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ScanCodeRedirectInfo> {
        override fun createFromParcel(parcel: Parcel): ScanCodeRedirectInfo {
            // Any nonzero int reads back as true. A null string that was written reads back as
            // null, because the empty-string defaults apply only when a Kotlin caller leaves out
            // the argument.
            return ScanCodeRedirectInfo(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ScanCodeRedirectInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes 1 or 0, which the reader turns back into true or false.
        out.writeInt(if (hasPermission) 1 else 0)
        out.writeString(lessonId)
        out.writeString(lessonLevel)
        out.writeString(lessonVersion)
        out.writeInt(if (openFree) 1 else 0)
        out.writeString(userId)
    }

}
