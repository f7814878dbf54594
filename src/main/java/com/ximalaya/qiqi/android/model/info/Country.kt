/*
 * Holds one country entry that can be passed between Android components through a Parcel, and
 * supplies its pinyin text through the PyEntity getter.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class Country(var code: Int, var name: String, @JvmField var pinyin: String, var locale: String) : PyEntity,
    Parcelable {
    override fun getPinyin(): String = pinyin

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Country(code=$code, name='$name', pinyin='$pinyin', locale='$locale')"
    }

    /**
     * Fields go out as int, string, string, string in constructor order; createFromParcel reads
     * them back in that same order, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        out.writeString(name)
        out.writeString(pinyin)
        out.writeString(locale)
    }

    class Creator : Parcelable.Creator<Country> {
        /**
         * Each string read is asserted non-null with !!, so a null string slot throws here.
         */
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = Creator()
    }

}
