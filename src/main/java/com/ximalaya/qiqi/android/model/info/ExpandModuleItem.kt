/*
 * Converts a module item's eight nullable fields to a Parcel and back. The strings go through
 * writeString, which carries null on its own. The nullable Long id and Int order each get an int
 * flag first, because writeLong and writeInt cannot hold null.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ExpandModuleItem(
    val cover: String? ,
    val title: String? ,
    val subTitle: String? ,
    val id: Long?,
    val url: String?,
    val businessType: String?,
    val imgType: String?,
    val order: Int?,
) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(cover)
            writeString(title)
            writeString(subTitle)
            // An id of 42 writes 1 and then 42L. A null id writes only 0, and the reader then
            // skips readLong.
            if (id==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(id)
            }

            writeString(url)
            writeString(businessType)
            writeString(imgType)
            if (order==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(order)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpandModuleItem> {
        override fun createFromParcel(parcel: Parcel): ExpandModuleItem {
           parcel.run {
               // The arguments are evaluated in write order: cover, title, subTitle, the id flag
               // and value, url, businessType, imgType, then the order flag and value.
               return ExpandModuleItem(
                   readString(),
                   readString(),
                   readString(),
                   if(readInt()==0) null else readLong(),
                   readString(),
                   readString(),
                   readString(),
                   if (readInt()==0) null else readInt(),
               )
           }
        }

        override fun newArray(size: Int): Array<ExpandModuleItem?> {
            return arrayOfNulls(size)
        }
    }
}
