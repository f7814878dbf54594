/*
 * Defines the view side of the pattern: context and activity access, a loading indicator, and
 * error display from a message, a throwable or a response code. Context and activity are nullable,
 * so callers must check them before use. Default arguments let callers pass only the required
 * values. T is the presenter type the view exposes.
 */
package com.ximalaya.qiqi.android.base

import android.app.Activity
import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

/**
 * @description UI 相关的 MVP 视图接口
 */
interface BaseMVPView<T> {

    fun getContext(): Context?

    fun getActivity(): Activity?

    /**
     * 显示请求加载的中的动画
     */
    fun setLoadingIndicator(
        isLoading: Boolean,
        title: String? = null,
        //点击空白处是否可取消 dialog
        isCancelable: Boolean = true,
        //dialog 取消后的回调
        cancelCallback: ((MaterialDialog) -> Unit)? = null
    )

    /**
     * toast 弹出错误信息
     */
    fun toastError(error: String)

    /**
     * toast 弹出异常信息
     */
    fun toastError(throwable: Throwable)

    /**
     * 根据 responseCode 展示错误UI
     */
    fun showResponseError(
        responseCode: Int?,
        error: String,
        errorTitle: String = "response error",
        dismissOutside: Boolean = true
    )

    /**
     * 请求失败时展示错误UI
     */
    fun showThrowableError(
        throwable: Throwable,
        errorTitle: String = "throwable error",
        //是否展示网络错误视图
        isShowNetworkErrorView: Boolean = false
    )

    /**
     * Nullable, so a view may have no presenter attached.
     */
    val presenter: T?
}
