/*
 * Parcels one account of a double-account result. The five strings and the camp list are written
 * and read back in constructor order, so the two methods must stay aligned.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * One account of a double-account query. loginType "code_mobile" is a phone account, any other
 * value a third-party one.
 */
data class User(
    val userId: String? = "",
    val loginType: String? = "",
    val mobile: String? = "",
    val encryptedMobile: String? = "",
    val thirdNickName: String? = "",
    val camps: List<String>? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(loginType)
        parcel.writeString(mobile)
        parcel.writeString(encryptedMobile)
        parcel.writeString(thirdNickName)
        // writeStringList also encodes a null list, and createStringArrayList turns that back into
        // null, so camps keeps its nullness.
        parcel.writeStringList(camps)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User = User(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
        )

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }
}
