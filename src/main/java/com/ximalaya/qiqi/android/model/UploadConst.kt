/*
 * Compile-time upload constants, read as UploadConst.NAME through the companion object; the _OLD
 * entries form a second set beside the current key, secret and audio type.
 */
package com.ximalaya.qiqi.android.model

class UploadConst {

    companion object {

        const val UPLOAD_APP_KEY = "YOUR_UPLOAD_APP_KEY"

        const val UPLOAD_TYPE_IMAGE = "ETLDYPFreeImage"

        const val UPLOAD_TYPE_AUDIO = "ETLDYPFreeAudio"

        const val UPLOAD_APP_SECRET = "YOUR_UPLOAD_APP_SECRET"

        //旧seUpId
        const val UPLOAD_APP_KEY_OLD = "YOUR_OLD_UPLOAD_APP_KEY"

        const val UPLOAD_TYPE_AUDIO_OLD = "xxmAudio"

        //旧seUpSecret
        const val UPLOAD_APP_SECRET_OLD = "YOUR_OLD_UPLOAD_APP_SECRET"
    }

}
