/*
 * Carries an expand tab's data across a Parcel: a top title, a banner list, bckCpbDto, an audio
 * list and chinaReadDto. writeToParcel writes the title as a nullable string. Each other field
 * follows behind a 0/1 presence flag, and the lists also write their size before their items.
 * createFromParcel reads the same sequence through the nested types' creators. Adding or
 * reordering a field means changing both methods the same way.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * @description :拓展tab bean
 */

@Keep
data class ExpandTabDataBean(
    val tabTopTitle: String?,
    val bannerList: List<ExpandBannerBean>?,
    val bckCpbDto: BckCpbDto?,
    val expandAudios: List<ExpandAudioDto>?,
    val chinaReadDto: ChinaReadDto?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(tabTopTitle)
            if (bannerList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // With two banners this part of the stream is 1, 2, banner, banner. With no
                // banners it is 1, 0, which reads back as an empty list.
                writeInt(bannerList.size)
                bannerList.forEach {
                    it.writeToParcel(this, flags)
                }
            }

            // The single nested object takes only a flag, not a size, so its own writeToParcel
            // alone decides how many values follow.
            if (bckCpbDto == null) {
                writeInt(0)
            } else {
                writeInt(1)
                bckCpbDto.writeToParcel(this, flags)
            }

            if (expandAudios == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(expandAudios.size)
                expandAudios.forEach {
                    it.writeToParcel(this, flags)
                }
            }

            // A null chinaReadDto writes just 0, the last value this bean adds to the parcel.
            if (chinaReadDto == null) {
                writeInt(0)
            } else {
                writeInt(1)
                chinaReadDto.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpandTabDataBean> {
        override fun createFromParcel(parcel: Parcel): ExpandTabDataBean {
            parcel.run {
                // The arguments are read strictly left to right: the title, the banner flag and
                // list, the bckCpbDto flag and value, the audio flag and list, then the
                // chinaReadDto flag and value.
                return ExpandTabDataBean(
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        // len is the count that writeToParcel stored. Reading exactly that many
                        // banners puts the next read on the bckCpbDto flag.
                        val len = readInt()
                        mutableListOf<ExpandBannerBean>().apply {
                            repeat(len) {
                                val item = ExpandBannerBean.CREATOR.createFromParcel(this@run)
                                add(item)
                            }
                        } as ArrayList<ExpandBannerBean>
                    }, if (readInt() == 0) null else BckCpbDto.CREATOR.createFromParcel(this),
                    if (readInt() == 0) {
                        null
                    } else {
                        // The audio list uses the same flag, size and items pattern. Its loop must
                        // end before the chinaReadDto flag is read.
                        val len = readInt()
                        mutableListOf<ExpandAudioDto>().apply {
                            repeat(len) {
                                val item = ExpandAudioDto.CREATOR.createFromParcel(this@run)
                                add(item)
                            }
                        } as ArrayList<ExpandAudioDto>
                    }, if (readInt() == 0) null else ChinaReadDto.CREATOR.createFromParcel(this)
                )
            }

        }

        override fun newArray(size: Int): Array<ExpandTabDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
