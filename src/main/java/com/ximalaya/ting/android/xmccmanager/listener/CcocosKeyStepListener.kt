/*
 * Holds hooks for each stage of a Cocos hot update: start, download, MD5 check, unzip, copy and
 * entering the Cocos screen; every hook does nothing by default, so subclasses override only the
 * stages they need.
 */
package com.ximalaya.ting.android.xmccmanager.listener

import java.io.File

abstract  class CcocosKeyStepListener {
    open fun hotUpdateStart() {

    }
    open fun downloadOk() {

    }
    open fun downloadFail(message : String?) {

    }
    /**
     * This is the only hook that returns a value, so a subclass must override it to compute the
     * file's real digest.
     */
    open fun fileMd5(file : File) : String{
        return ""
    }

    open fun md5CheckStart() {

    }
    open fun md5CheckOk() {

    }
    open fun md5CheckFail(message: String?) {

    }
    open fun unzipStart() {

    }
    open fun unzipOK() {

    }
    open fun unzipFail(message: String?) {

    }
    open  fun copyStart() {

    }
    open  fun copyOK() {

    }
    open  fun copyFail(message: String?) {

    }
    /**
     * 真正调用进入cocos界面的时候回调
     */
    open  fun enterCocosOk() {

    }
}
