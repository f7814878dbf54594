/*
 * Returns the host activity's ViewModelStore, so models are scoped to the activity, not the
 * fragment.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducerSecond(private val fragment: Fragment) : Function0<ViewModelStore> {
    /**
     * Throws if called while the fragment is detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
