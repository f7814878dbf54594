/*
 * When invoked, returns the host activity's default ViewModelProvider.Factory, so ViewModels are
 * built as the activity would build them.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * activityViewModels 扩展函数的源码内联实现，获取 Activity 默认的 ViewModelProvider.Factory
 */
class ActivityViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Throws if the fragment is detached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
