/*
 * Wraps one letter string as a PyEntity whose pinyin is the letter in lower case. Equality ignores
 * case, and hashCode hashes the lowercased letter, so "A" and "a" are equal and hash alike.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

data class LetterEntity(val letter: String) : PyEntity, Parcelable {
    override fun getPinyin(): String = letter.lowercase(Locale.getDefault())

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact class check means a subclass instance never equals a LetterEntity.
        return if (other == null || LetterEntity::class.java != other::class.java) {
            false
        } else letter.equals((other as LetterEntity).letter, ignoreCase = true)

    }

    override fun hashCode(): Int {
        return letter.lowercase(Locale.getDefault()).hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(letter)
    }

    companion object CREATOR : Parcelable.Creator<LetterEntity> {
        override fun createFromParcel(parcel: Parcel): LetterEntity {
            // The letter is non-null, so a null read from the parcel fails here.
            return LetterEntity(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LetterEntity?> {
            return arrayOfNulls(size)
        }
    }

}
