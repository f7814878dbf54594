/*
 * Returns the host activity's default view model factory, read on each call, and throws if the
 * fragment is detached.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke() =
        fragment.requireActivity().defaultViewModelProviderFactory
}
