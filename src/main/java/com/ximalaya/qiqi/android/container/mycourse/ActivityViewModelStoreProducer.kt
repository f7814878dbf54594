/*
 * Points a fragment's view model lookup at its host activity's store, so both share instances.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
