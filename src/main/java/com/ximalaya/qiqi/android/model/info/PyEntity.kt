/*
 * Requires implementers to supply a pinyin string through getPinyin.
 */
package com.ximalaya.qiqi.android.model.info

interface PyEntity {
    fun getPinyin(): String
}
