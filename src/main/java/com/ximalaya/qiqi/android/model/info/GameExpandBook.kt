/*
 * Holds one book entry of a game's expanded book list and flattens it into a Parcel for transfer
 * between Android components. writeToParcel emits four strings, two nullable booleans, two
 * strings, two more booleans and a final string. Creator reads the same sequence back, relying on
 * left-to-right argument evaluation. Each boolean takes one int when null and two otherwise, so
 * the layout has no fixed size, and reordering either side shifts every later field.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class GameExpandBook(
    val bookId: String? = "",
    val bookTitle: String? = "",
    val bookCoverUrl: String? = "",
    val index: String? = "",
    val finished: Boolean? = false,
    val unLocked: Boolean? = false,
    val unlockTimeStr: String? = "",
    val bookCoverRgb: String? = "",
    val purchased: Boolean? = false,
    val started: Boolean? = false,
    val recommend: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(bookTitle)
        parcel.writeString(bookCoverUrl)
        parcel.writeString(index)
        // Nullable booleans are written as a presence flag followed by the value
        parcel.writeInt(
            if (finished == null) 0 else {
                // Evaluated before the outer write, so a present value yields flag 1 followed by
                // its 0 or 1.
                parcel.writeInt(1)
                if (finished) 1 else 0
            }
        )
        parcel.writeInt(
            if (unLocked == null) 0 else {
                parcel.writeInt(1)
                if (unLocked) 1 else 0
            }
        )
        parcel.writeString(unlockTimeStr)
        parcel.writeString(bookCoverRgb)
        parcel.writeInt(
            if (purchased == null) 0 else {
                parcel.writeInt(1)
                if (purchased) 1 else 0
            }
        )
        parcel.writeInt(
            if (started == null) 0 else {
                parcel.writeInt(1)
                if (started) 1 else 0
            }
        )
        parcel.writeString(recommend)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GameExpandBook> {
        override fun createFromParcel(parcel: Parcel): GameExpandBook {
            // Each boolean read checks the flag first and reads a value only when the flag is
            // non-zero. For example, finished=null and unLocked=true arrive as 0,1,1, which splits
            // into null and then true.
            return GameExpandBook(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GameExpandBook?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameExpandBook> = Creator()
    }
}
