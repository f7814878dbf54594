/*
 * Carries a user-list reply across Android parcels by writing each field in a fixed order that
 * createFromParcel reads back in the same order. Each nullable int or list is preceded by a 0/1
 * presence marker, and each list then writes its size and its elements.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class QueryUserListRet(
    val flag: Int?,
    val users: ArrayList<User>?,
    val mainUserId: String?,
    val changes: ArrayList<Changes>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 marker alone means null; otherwise 1 is followed by the value, so a flag of 5 writes
        // 1 then 5.
        if (flag == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(flag)
        }

        if (users == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(users.size)
            // Elements are written inline with no marker of their own, so if User or Changes reads
            // back a different amount than it writes, every later field shifts.
            users.forEach { it.writeToParcel(out, flags) }
        }

        out.writeString(mainUserId)

        if (changes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(changes.size)
            changes.forEach { it.writeToParcel(out, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<QueryUserListRet> {
        override fun createFromParcel(parcel: Parcel): QueryUserListRet {
            return QueryUserListRet(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else arrayListOf<User>().apply {
                    // This reads the count, then that many users; an empty list writes 1, 0 and
                    // comes back empty, not null.
                    repeat(parcel.readInt()) {
                        add(User.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else arrayListOf<Changes>().apply {
                    repeat(parcel.readInt()) {
                        add(Changes.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<QueryUserListRet?> {
            return arrayOfNulls(size)
        }
    }
}
