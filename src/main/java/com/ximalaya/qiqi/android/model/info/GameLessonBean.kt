/*
 * Carries one roadmap lesson between screens as a Parcelable. writeToParcel and createFromParcel
 * form a pair that must stay in step field by field. A plain Boolean takes one int. A nullable
 * Boolean takes a presence int and, when it is present, a value int. Strings go through
 * writeString and readString, which keep null as null, so the empty-string defaults apply only
 * when the constructor is called without those arguments.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

/**
 * One lesson on a camp roadmap. A parent writes it inline, so createFromParcel reads the fields
 * back in exactly the order writeToParcel writes them.
 */
data class GameLessonBean(
    val lessonId: String? = "",
    val lessonTitle: String? = "",
    val lessonDesc: String? = "",
    val lessonCoverUrl: String? = "",
    val lessonCoverRgb: String? = "",
    val lessonCategory: String? = "",
    val lessonLevel: String? = "",
    val index: String? = "",
    val star: String? = "",
    val purchased: Boolean = false,
    val unLocked: Boolean? = false,
    val finished: Boolean = false,
    val started: Boolean? = false,
    val todayStudyLimit: Boolean? = false,
    val tryListening: Boolean? = false,
    val unlockTimeStr: String? = "",
    val semesterId: String? = "",
    val campId: String? = "",
    val campus: String? = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lessonId)
        parcel.writeString(lessonTitle)
        parcel.writeString(lessonDesc)
        parcel.writeString(lessonCoverUrl)
        parcel.writeString(lessonCoverRgb)
        parcel.writeString(lessonCategory)
        parcel.writeString(lessonLevel)
        parcel.writeString(index)
        parcel.writeString(star)
        parcel.writeInt(if (purchased) 1 else 0)
        // A nullable Boolean writes a presence int first: null gives just 0, true gives 1 then 1,
        // false gives 1 then 0. createFromParcel reads the second int only after a non-zero first
        // one, so the two sides stay aligned.
        if (unLocked == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (unLocked) 1 else 0)
        }
        // finished is non-null and takes one int, unlike its nullable neighbours; changing a
        // field's nullability changes how many ints it uses on both sides.
        parcel.writeInt(if (finished) 1 else 0)
        if (started == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (started) 1 else 0)
        }
        if (todayStudyLimit == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (todayStudyLimit) 1 else 0)
        }
        if (tryListening == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (tryListening) 1 else 0)
        }
        // The strings come after the Boolean block; a new field must be written here and read in
        // createFromParcel at the same position.
        parcel.writeString(unlockTimeStr)
        parcel.writeString(semesterId)
        parcel.writeString(campId)
        parcel.writeString(campus)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so it appears on the class as the static field that Parcelable reading looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<GameLessonBean> {
        /**
         * Arguments are positional and follow writeToParcel's order. Each read advances the
         * parcel, so for unLocked the first readInt is the presence flag, and the second is the
         * value, read only when the flag is non-zero.
         */
        override fun createFromParcel(parcel: Parcel): GameLessonBean = GameLessonBean(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<GameLessonBean?> = arrayOfNulls(size)
    }
}
