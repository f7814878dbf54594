/*
 * Returns the host activity's default ViewModel factory on demand, so view models are created with
 * the activity's factory rather than the fragment's.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelsFactoryProducer6(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The factory is read on each invoke, and requireActivity throws while the fragment is
        // detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
