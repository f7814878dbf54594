/*
 * Returns the host activity's default ViewModel factory, so view models are built as the activity
 * would; the fragment must be attached.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer2 constructor(
    private val fragment: Fragment,
) : ((() -> ViewModelProvider.Factory)) {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
