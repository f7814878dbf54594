/*
 * Carries the reference text and numeric type that EvalRequestProvider.getEvalRequest turns into a
 * scoring request, and parcels both fields by hand.
 */
package com.albera.xmdisney.module.singsound

import android.os.Parcel
import android.os.Parcelable

/**
 * type picks the request body: 1 alpha, 2 word, 3 sentence, 4 paragraph. Any other value makes
 * getEvalRequest return null.
 */
data class EvalParamBean(
    var refText: String,
    var type: Int
) : Parcelable {
    override fun toString(): String {
        return "EvalParamBean(refText='$refText', type=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes refText first, then type; createFromParcel must read them in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(refText)
        out.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EvalParamBean> {
            override fun createFromParcel(parcel: Parcel): EvalParamBean {
                return EvalParamBean(
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<EvalParamBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
