package com.ximalaya.ting.android.xmccmanager.listener

import java.io.File

/**
 * The app's file service for the course engine's hot update: the MD5 of a downloaded file (lower
 * case hex; empty when it can't be read), checked against the bundle's published hash.
 */
interface ICocosFile {
    fun getFileMd5(file: File): String
}
