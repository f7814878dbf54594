/*
 * Returns the host activity's default ViewModel factory, read on each call; requireActivity throws
 * if the fragment is not attached.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
