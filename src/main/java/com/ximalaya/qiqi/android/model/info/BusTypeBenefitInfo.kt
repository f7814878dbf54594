/*
 * Carries a benefit flag, business type and count between Android components using hand-written
 * Parcelable code. writeToParcel and CREATOR.createFromParcel must use the same field order. The
 * nullable fields are preceded by a 0/1 presence flag, and solderNumber is written as a plain int.
 */
package com.ximalaya.qiqi.android.model.info

import android.os.Parcel
import android.os.Parcelable

data class BusTypeBenefitInfo(
        val hasBenefit: Boolean? = false,
        val businessType: Int? = 0,
        val solderNumber: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (hasBenefit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean is written as 1 or 0 after the presence flag; null writes only 0.
            out.writeInt(if (hasBenefit!!) 1 else 0)
        }
        if (businessType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A null type writes the single int 0, and a type of 0 writes 1, 0, so both survive
            // the round trip distinctly.
            out.writeInt(businessType!!)
        }
        out.writeInt(solderNumber)
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<BusTypeBenefitInfo> = object : Parcelable.Creator<BusTypeBenefitInfo> {
            override fun createFromParcel(parcel: Parcel): BusTypeBenefitInfo {
                return BusTypeBenefitInfo(
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<BusTypeBenefitInfo?> {
                return arrayOfNulls(size);
            }
        }
    }

}
