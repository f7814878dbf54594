/*
 * Generic callback interface that hands one value of type T to its receiver.
 */
package com.ximalaya.qiqi.android.container.userCenter.callback

interface PopCallBack<T> {

    fun callBack(data:T)

}
