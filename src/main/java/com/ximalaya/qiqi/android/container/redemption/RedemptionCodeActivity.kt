/*
 * Hosts the redemption page: onCreate sets the container layout, places one RedemptionCodeFragment
 * in page_container and reports page entry, and onDestroy reports exit. The optional go-back flag
 * travels from start() through an intent extra into the fragment's arguments, and it stays null
 * when the caller passes null.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.ClosePageListener

/**
 * 激活课程Activity
 * 支持扫码激活和兑换码激活
 */
class RedemptionCodeActivity : BaseActivity(), ClosePageListener {
    
    /**
     * Backing storage for closeListener; this class only stores the observer handed in through
     * ClosePageListener and does not invoke it itself.
     */
    private var resultObserver: Observer<Int>? = null
    
    override var closeListener: Observer<Int>?
        get() = resultObserver
        set(value) {
            resultObserver = value
        }
    
    /**
     * 显示兑换码Fragment
     */
    private fun showRedemptionFragment() {
        // 获取返回首页参数
        val goBackHome = if (intent.hasExtra(EXTRA_GO_BACK)) {
            // hasExtra separates a missing extra from false, so the fragment receives null when
            // start() was given null.
            intent.getBooleanExtra(EXTRA_GO_BACK, false)
        } else {
            null
        }
        
        // After recreation the fragment manager already holds this fragment, so the restored
        // instance is kept instead of adding a second one over it.
        if (supportFragmentManager.findFragmentById(R.id.page_container) is RedemptionCodeFragment) {
            return
        }
        // A fragment already registered under the class-name tag is reused; otherwise a new one is
        // built with the flag.
        val fragment =
            supportFragmentManager.findFragmentByTag(RedemptionCodeFragment::class.java.simpleName)
                    as RedemptionCodeFragment?
                ?: RedemptionCodeFragment.newInstance(goBackHome)
        UtilActivity.addFragment(
            supportFragmentManager, fragment, R.id.page_container,
            false
        )
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setupLayout(R.layout.activity_page_container, true)
        
        // 显示兑换码Fragment
        showRedemptionFragment()
        
        reportPageEnter(this, 4)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        reportPageExit(this)
    }
    
    companion object {
        private const val EXTRA_GO_BACK = "extra_go_back"
        
        fun start(context: Context?, goBackHome: Boolean?) {
            val intent = Intent(context, RedemptionCodeActivity::class.java)
            // 只在参数不为null时才添加到Intent中
            goBackHome?.let {
                // Leaving the extra out for null lets showRedemptionFragment read it back as null
                // rather than as false.
                intent.putExtra(EXTRA_GO_BACK, it)
            }
            context?.startActivity(intent)
        }
    }
}
