/*
 * Supplies the host activity's ViewModelStore, so ViewModels kept there follow the activity's
 * lifetime.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // This throws if the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
