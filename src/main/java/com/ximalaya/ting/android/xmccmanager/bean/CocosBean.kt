/*
 * Carries the launch settings for a cocos lesson and moves them across a Parcel. All fields are
 * public and mutable; writeToParcel writes them in a fixed order and the nested Creator reads that
 * order back into the eight-argument constructor, so both sides and the constructor's parameter
 * order must change together.
 */
package com.ximalaya.ting.android.xmccmanager.bean

import android.os.Parcel
import android.os.Parcelable

class CocosBean() : Parcelable {

    var lessonId: String? = null

    var bundleName: String? = null

    var loadingClassFullName: String? = null

    var deviceId: String? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CocosBean> = Creator()
    }

    class Creator : Parcelable.Creator<CocosBean> {
        override fun createFromParcel(parcel: Parcel): CocosBean {
            // Nullable evn and autoHideLoading each come as a flag int followed by a value only
            // when the flag is non-zero, which keeps null distinct from 0 or false.
            return CocosBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt( ),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CocosBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Defaults to 0, but a null set here survives the parcel round trip as null rather than
     * becoming 0.
     */
    var evn: Int? = 0


    /**
     * 加载完毕是否需要自动隐藏
     */
    var autoHideLoading: Boolean? = false


    /**
     * 横屏 竖屏
     */
    var orientation = 6 // 参考：ActivityInfo.SCREEN_ORIENTATION_SENSOR: 4, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: 6

    /**
     * 跳转 cocos 时用到的 config
     */
    var config: String? = null



    constructor(
        lessonId: String?,
        bundleName: String?,
        loadingClassFullName: String?,
        deviceId: String?,
        evn: Int?,
        autoHideLoading: Boolean?,
        orientation: Int,
        config: String?
    ) : this() {

        this.lessonId = lessonId
        this.deviceId = deviceId
        this.evn = evn
        this.bundleName = bundleName
        this.loadingClassFullName = loadingClassFullName
        this.autoHideLoading = autoHideLoading
        this.orientation = orientation
        this.config = config

    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lessonId)
        parcel.writeString(bundleName)
        parcel.writeString(loadingClassFullName)
        parcel.writeString(deviceId)
        // writeInt returns Unit, which is non-null, so the elvis branch runs only when evn is
        // null: evn = 3 writes 1,3 while null writes just 0.
        evn?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        autoHideLoading?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(orientation)
        parcel.writeString(config)
    }

}
