/*
 * Function object returning the host activity's ViewModelStore, so ViewModels are scoped to the
 * activity rather than the fragment.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
