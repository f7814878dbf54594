/*
 * Holds one experience album's listing, pricing, cover, share and sign-in data and carries it
 * between Android components as a Parcelable. equals and hashCode cover every constructor field,
 * including the mutable richInfo, shareUrl and shareMiniProgramPath, so changing those while an
 * instance is a hash key changes its hash. writeToParcel and CREATOR.createFromParcel must handle
 * the same fields in the same order, with the same presence flag before each nullable Int. Adding,
 * removing or reordering a field means changing both sides together, or every field after it is
 * read wrongly.
 */
package com.ximalaya.ting.kid.domain.model.example

import android.os.Parcel
import android.os.Parcelable

import com.ximalaya.ting.kid.domain.model.account.Price

/**
 * 体验专辑
 */
data class ExampleSubject(

    val vipType : Int,
    val id : Long,
    val albumId : Long,
    val title: String?,
    val shortIntro: String?,
    val unitCount:Int?,
    val joinUserCount : Int,
    val status:Int?,
    val hasFreeUnit:Boolean,
    /*
    * 是否已经买过
    * */
    val isAuthorized: Boolean,
    /*
    * 专辑是否连载中
    * */
    val isFinished:Int,
    /*
    * 专辑价格
    * */
    val price: Price?,
    /*
    * 专辑封面图片地址
    * */
    val squareCoverPath:String,
    /*
    * 专辑封面图片地址
    * */
    val coverPath:String,
    /*
    * 专辑详情页信息
    * */
    var richInfo:String,
    val speedType:Int?,
    val lockType:Int?,
    val buyNoteUrl:String?,
    val campType:Int,
    val hasSignActivity:Boolean,
    val inAWordIntro:String,
    var shareUrl:String,
    var shareMiniProgramPath:String,
    val signType:Int,
    val signCategory:Int


    ) : Parcelable {

    /** vipType 0 is free, as for courses. */
    val isFree: Boolean
        get() = vipType == 0

    /**
     * Compares the fields in declaration order and returns false at the first difference. It uses
     * the same fields as hashCode, so equal instances always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExampleSubject) return false

        if (vipType != other.vipType) return false
        if (id != other.id) return false
        if (albumId != other.albumId) return false
        if (title != other.title) return false
        if (shortIntro != other.shortIntro) return false
        if (unitCount != other.unitCount) return false
        if (joinUserCount != other.joinUserCount) return false
        if (status != other.status) return false
        if (hasFreeUnit != other.hasFreeUnit) return false
        if (isAuthorized != other.isAuthorized) return false
        if (isFinished != other.isFinished) return false
        if (price != other.price) return false
        if (squareCoverPath != other.squareCoverPath) return false
        if (coverPath != other.coverPath) return false
        if (richInfo != other.richInfo) return false
        if (speedType != other.speedType) return false
        if (lockType != other.lockType) return false
        if (buyNoteUrl != other.buyNoteUrl) return false
        if(campType!=other.campType)return false
        if(hasSignActivity!=other.hasSignActivity)return false
        if(inAWordIntro!=other.inAWordIntro)return false
        if(shareUrl!=other.shareUrl)return false
        if(shareMiniProgramPath!=other.shareMiniProgramPath)return false
        if(signType!=other.signType)return false
        if(signCategory!=other.signCategory)return false

        return true
    }

    /**
     * Folds the fields with the usual multiply-by-31 step, starting from vipType. A null nullable
     * field adds 0, a Boolean adds 1 or 0, and an Int is added directly. For example, with vipType
     * 1 and id 2L, the first two steps give 31 * 1 + 2 = 33.
     */
    override fun hashCode(): Int {
        var result = vipType
        result = 31 * result + id.hashCode()
        result = 31 * result + albumId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (shortIntro?.hashCode() ?: 0)
        result = 31 * result + (unitCount?.hashCode() ?: 0)
        result = 31 * result + joinUserCount
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (if (hasFreeUnit) 1 else 0)
        result = 31 * result + (if (isAuthorized) 1 else 0)
        result = 31 * result + isFinished
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + squareCoverPath.hashCode()
        result = 31 * result + coverPath.hashCode()
        result = 31 * result + richInfo.hashCode()
        result = 31 * result + (speedType?.hashCode() ?: 0)
        result = 31 * result + (lockType?.hashCode() ?: 0)
        result = 31 * result + (buyNoteUrl?.hashCode() ?: 0)
        result = 31 * result + campType
        result = 31 * result + (if (hasSignActivity) 1 else 0)
        result = 31 * result + inAWordIntro.hashCode()
        result = 31 * result + shareUrl.hashCode()
        result = 31 * result + shareMiniProgramPath.hashCode()
        result = 31 * result + signType
        result = 31 * result + signCategory
        return result
    }


    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is the wire format: createFromParcel reads the values back positionally, so the
     * two lists must match one for one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(vipType)
        dest.writeLong(id)
        dest.writeLong(albumId)
        dest.writeString(title)
        dest.writeString(shortIntro)
        // A nullable Int is written as a presence flag followed by the value only when present.
        // unitCount 5 writes 1, 5, and null writes a single 0. The reader checks the flag before
        // it reads a second int.
        if (unitCount != null) {
            dest.writeInt(1)
            dest.writeInt(unitCount)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(joinUserCount)
        if (status != null) {
            dest.writeInt(1)
            dest.writeInt(status)
        } else {
            dest.writeInt(0)
        }
        // Booleans travel as 1 or 0 ints, and the reader turns any nonzero value back into true.
        dest.writeInt(if (hasFreeUnit) 1 else 0)
        dest.writeInt(if (isAuthorized) 1 else 0)
        dest.writeInt(isFinished)
        // price goes through Java serialization, and null is allowed. The reader casts the result
        // of readSerializable back to Price?.
        dest.writeSerializable(price)
        dest.writeString(squareCoverPath)
        dest.writeString(coverPath)
        dest.writeString(richInfo)
        if (speedType != null) {
            dest.writeInt(1)
            dest.writeInt(speedType)
        } else {
            dest.writeInt(0)
        }
        if (lockType != null) {
            dest.writeInt(1)
            dest.writeInt(lockType)
        } else {
            dest.writeInt(0)
        }
        // buyNoteUrl may be null, and writeString accepts that, so it needs no presence flag.
        dest.writeString(buyNoteUrl)
        dest.writeInt(campType)
        dest.writeInt(if (hasSignActivity) 1 else 0)
        dest.writeString(inAWordIntro)
        dest.writeString(shareUrl)
        dest.writeString(shareMiniProgramPath)
        dest.writeInt(signType)
        dest.writeInt(signCategory)
    }

    /**
     * Lists the constructor fields only; isFree is left out because it is derived from vipType.
     */
    override fun toString(): String =
        "ExampleSubject(vipType=$vipType, id=$id, albumId=$albumId, title=$title, shortIntro=$shortIntro, unitCount=$unitCount, joinUserCount=$joinUserCount, status=$status, hasFreeUnit=$hasFreeUnit, isAuthorized=$isAuthorized, isFinished=$isFinished, price=$price, squareCoverPath=$squareCoverPath, coverPath=$coverPath, richInfo=$richInfo, speedType=$speedType, lockType=$lockType, buyNoteUrl=$buyNoteUrl, campType=$campType, hasSignActivity=$hasSignActivity, inAWordIntro=$inAWordIntro, shareUrl=$shareUrl, shareMiniProgramPath=$shareMiniProgramPath, signType=$signType, signCategory=$signCategory)"


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExampleSubject> = object : Parcelable.Creator<ExampleSubject> {
            // Constructor arguments are evaluated left to right, so the reads happen in the same
            // order as the writes. Each flagged Int reads its flag and then reads the value only
            // when the flag is nonzero, which keeps the parcel position aligned.
            override fun createFromParcel(source: Parcel): ExampleSubject = ExampleSubject(
                source.readInt(),
                source.readLong(),
                source.readLong(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                source.readInt(),
                if (source.readInt() != 0) source.readInt() else null,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt(),
                source.readSerializable() as Price?,
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                source.readString(),
                source.readInt(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readInt()
            )

            // Builds an empty typed array for the framework to fill when it reads a list or array
            // of these.
            override fun newArray(size: Int): Array<ExampleSubject?> = arrayOfNulls(size)
        }
    }
}
