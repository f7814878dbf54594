package com.albera.xmdisney.module.cos

/** Outcome of one file upload to object storage: the stored file's address, or why it failed. */
interface UploadResultListener {
    fun onUploadSuccess(remoteAccessUrl: String)

    fun onUploadFail(errorCode: String)
}
