package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * activityViewModels 扩展函数的源码内联实现
 *
 * 返回所属 Activity 的 ViewModelStore，使用 Activity 作为 ViewModel 的拥有者，
 * 使得 Fragment 之间可以共享同一个 ViewModel 实例
 */
class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached when this is
     * called.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
