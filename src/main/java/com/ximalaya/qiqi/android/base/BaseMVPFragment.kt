/*
 * Base fragment that owns one presenter per fragment instance. onCreate gets it from the
 * subclass's createPresenter, and onDestroy calls its destroy after the superclass teardown;
 * destroy and state-save events are logged under logTag.
 */
package com.ximalaya.qiqi.android.base

import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import common.app.client.core.mvp.BasePresenter

abstract class BaseMVPFragment : BaseFragment() {

    /**
     * Assigned in onCreate, so reading it before then throws.
     */
    lateinit var mPresenter: BasePresenter

    abstract fun createPresenter(): BasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
    }

    override fun onDestroy() {
        UtilLog.d(logTag, "onDestroy")
        super.onDestroy()
        mPresenter.destroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        UtilLog.d(logTag, "onSaveInstanceState")
    }

}
