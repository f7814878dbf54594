/*
 * Hands out the host activity's ViewModelStore, so a fragment and its activity share the same
 * ViewModel instances.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelsStoreProducer7(private val fragment: Fragment) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // requireActivity throws IllegalStateException if the fragment is not attached when this
        // is invoked.
        return fragment.requireActivity().viewModelStore
    }

}
