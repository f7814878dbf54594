/*
 * Carries one lesson group across Android Parcels: its counts, lesson list, companion books,
 * reading-voucher info and unit name. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so a change to one side must be
 * mirrored in the other. Each nullable list or object is preceded by an int flag, 0 for null and 1
 * for present. A list then writes its size followed by each element's own parcel form, and
 * GameReadPrepare's fields are written inline.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class GameLessonGroup(val groupId:String?="", //课程组id
                           val sentenceNum:String?="", //口语
                           val vocabularyNum:String?="", //词汇
                           val bookNum:String?="", //伴读
                           val lessons:List<GameLessonBean>?=null,//课程列表
                           val books:List<GameExpandBook>?=null,//伴读信息
                           val readPrepare:GameReadPrepare?=null,//阅读券信息
                           val unitName:String? = ""//单元名称
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(groupId)
        out.writeString(sentenceNum)
        out.writeString(vocabularyNum)
        out.writeString(bookNum)
        // A flag of 0 alone means null, while 1 is followed by the size, so an empty list writes 1
        // then 0 and reads back as an empty list, not null.
        if (lessons == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(lessons.size)
            lessons.forEach {
                // Elements are written back to back with no per-item flag, so each element's
                // reader must consume exactly what its writer wrote or every later field shifts.
                it.writeToParcel(out,flags)
            }
        }
        if (books == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(books.size)
            books.forEach {
                it.writeToParcel(out,flags)
            }
        }
        if (readPrepare == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            readPrepare.writeToParcel(out,flags)
        }
        out.writeString(unitName)
    }

    companion object CREATOR : Parcelable.Creator<GameLessonGroup> {
        override fun createFromParcel(parcel: Parcel): GameLessonGroup {
            val groupId = parcel?.readString()
            val sentenceNum = parcel?.readString()
            val vocabularyNum = parcel?.readString()
            val bookNum = parcel?.readString()
            // The first readInt is the presence flag and the second is the element count; for
            // example, flag 1 with count 2 reads two GameLessonBean entries.
            val lessons = if (parcel?.readInt() != 0) parcel?.readInt()?.let {
                val array = ArrayList<GameLessonBean>(it)
                for (index in 0 until it){
                    array.add(GameLessonBean.CREATOR.createFromParcel(parcel))
                }
                array
                  } else null
            val books = if (parcel?.readInt() != 0) parcel?.readInt()?.let {
                val array = ArrayList<GameExpandBook>(it)
                for (index in 0 until it){
                    array.add(GameExpandBook.CREATOR.createFromParcel(parcel))
                }
                array
            } else null
            // Reads the flag written before readPrepare; a nonzero value means its fields follow
            // directly.
            val readPrepare = if (parcel?.readInt() != 0) GameReadPrepare.CREATOR.createFromParcel(parcel) else null
            val unitName = parcel?.readString()
            return GameLessonGroup(groupId,sentenceNum,vocabularyNum,bookNum,lessons,books,readPrepare,unitName)
        }

        override fun newArray(size: Int): Array<GameLessonGroup?> {
            return arrayOfNulls(size)
        }

    }



}
