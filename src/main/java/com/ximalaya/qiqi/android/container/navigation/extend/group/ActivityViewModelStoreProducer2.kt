/*
 * Supplies the host activity's ViewModelStore and behaves the same as
 * ActivityViewModelStoreProducer.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer2(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {

        // The store is resolved on each call, after the fragment is attached.
        return fragment.requireActivity().viewModelStore
    }
}
