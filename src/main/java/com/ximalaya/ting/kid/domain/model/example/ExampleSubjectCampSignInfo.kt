/*
 * Holds a sign-in status plus an optional rule made of a title and a text, and parcels both. The
 * outer writer puts a 1 or 0 before the rule and, on 1, lets Rule write its two strings inline in
 * the same parcel. The parcel constructor reads that flag and passes the same parcel to
 * Rule.CREATOR, so the two sides must stay in step. Each class uses a companion object named
 * CREATOR as its Parcelable creator.
 */
package com.ximalaya.ting.kid.domain.model.example

import android.os.Parcel
import android.os.Parcelable

data class ExampleSubjectCampSignInfo(
    val signStatus : Int,
    val rule : Rule?
) : Parcelable {
    /**
     * Reads signStatus first, then the presence flag; it reads the rule's strings only when the
     * flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() != 0) Rule.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(signStatus)
        // The flag lets the reader tell a missing rule from a present one without reading the
        // rule's strings.
        if (rule != null) {
            parcel.writeInt(1)
            // The rule is written inline with flags 0, not as a separately tagged Parcelable, so
            // the reader must call Rule.CREATOR directly.
            rule.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExampleSubjectCampSignInfo) return false

        if (signStatus != other.signStatus) return false
        if (rule != other.rule) return false

        return true
    }

    /**
     * A null rule adds 0. For example, signStatus 2 with no rule hashes to 31 * 2 + 0 = 62.
     */
    override fun hashCode(): Int {
        var result = signStatus
        result = 31 * result + (rule?.hashCode() ?: 0)
        return result
    }


    data class Rule(
        val title:String,
        val text:String
    ): Parcelable{
        /**
         * Reads title then text, the same order in which writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Rule) return false

            if (title != other.title) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + text.hashCode()
            return result
        }

        override fun toString(): String {
            return "Rule(title=$title, text=$text)"
        }

        /**
         * Naming the companion object CREATOR makes Kotlin emit a static CREATOR field on Rule,
         * which the framework and the outer class both use.
         */
        companion object CREATOR : Parcelable.Creator<Rule> {
            override fun createFromParcel(parcel: Parcel): Rule {
                return Rule(parcel)
            }

            override fun newArray(size: Int): Array<Rule?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ExampleSubjectCampSignInfo> {
        override fun createFromParcel(parcel: Parcel): ExampleSubjectCampSignInfo {
            return ExampleSubjectCampSignInfo(parcel)
        }

        override fun newArray(size: Int): Array<ExampleSubjectCampSignInfo?> {
            return arrayOfNulls(size)
        }
    }
}
