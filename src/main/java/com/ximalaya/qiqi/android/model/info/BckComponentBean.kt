/*
 * Parcelable data holder for one display card: text labels, image and link URLs, study-state
 * fields, an optional lesson and an optional study-preparation object. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back in
 * exactly the order it was written. Nullable Boolean, Long and nested Parcelable fields are stored
 * as an int presence flag (0 means null) followed by the value. The three query methods derive
 * their answers from hasEquity, status and studyPreparationDto.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BckComponentBean(
    val buttonDesc: String?,
    val coverUrl: String?,
    val landscapeImageUrl: String?,
    val linkUrl: String?,
    val rcmdLabel: String?,
    val title: String?,
    val subTitle: String?,
    val subjectType: String?,
    val todayHasStudy: Boolean? = false,
    val unStartedLabel: String?,
    val cardType: String?,
    val businessType: String?,
    val subjectTypeName: String?,
    var bckVersion: String?,
    var semesterId: String?,
    var campId: String?,
    var lesson: GameLessonBean?,
    var readPrepareJumpUrl: String?,
    val startDate: Long?,
    var status: Int,
    val studyPreparationDto: StudyPrepareBean?,
    val hasEquity: Boolean = false
) : Parcelable {


    /**
     * The result comes only from hasEquity, which defaults to false when the caller does not pass
     * it.
     */
    fun hasPurchased(): Boolean {
        return hasEquity
    }

    /**
     * Any nonzero status counts as started, so status 0 is the only "not started" value.
     */
    fun hasStarted(): Boolean {
        return status != 0
    }

    /**
     * True only when the preparation object exists and its addTeacher flag is false; a null
     * studyPreparationDto yields false.
     */
    fun needAddTeacher(): Boolean {
        return studyPreparationDto?.addTeacher?.not() ?: false
    }

    /**
     * Each read mirrors the matching write. For example, todayHasStudy written as 1, 1 reads back
     * as true, while a single 0 reads back as null rather than the constructor default of false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else GameLessonBean.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else StudyPrepareBean.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0
    )

    /**
     * Strings are written directly, since writeString accepts null. The other nullable fields get
     * a presence int first so the reader knows whether a value follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonDesc)
        parcel.writeString(coverUrl)
        parcel.writeString(landscapeImageUrl)
        parcel.writeString(linkUrl)
        parcel.writeString(rcmdLabel)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(subjectType)
        if (todayHasStudy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (todayHasStudy == true) 1 else 0)
        }
        parcel.writeString(unStartedLabel)
        parcel.writeString(cardType)
        parcel.writeString(businessType)
        parcel.writeString(subjectTypeName)
        parcel.writeString(bckVersion)
        parcel.writeString(semesterId)
        parcel.writeString(campId)
        if (lesson == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested lesson writes its own fields inline, so its CREATOR must read them from
            // this same position in the Parcel.
            lesson?.writeToParcel(parcel, flags)
        }
        parcel.writeString(readPrepareJumpUrl)
        if (startDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startDate)
        }
        // status is a non-null Int, so it is written without a presence flag.
        parcel.writeInt(status)
        if (studyPreparationDto == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            studyPreparationDto.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (hasEquity) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Android's Parcelable machinery can find the
     * required static creator.
     */
    companion object CREATOR : Parcelable.Creator<BckComponentBean> {
        override fun createFromParcel(parcel: Parcel): BckComponentBean {
            return BckComponentBean(parcel)
        }

        override fun newArray(size: Int): Array<BckComponentBean?> {
            return arrayOfNulls(size)
        }
    }

}
