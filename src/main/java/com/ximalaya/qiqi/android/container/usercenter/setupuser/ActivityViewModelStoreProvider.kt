/*
 * Returns the host activity's ViewModelStore on each call, so view models kept there are
 * activity-scoped; fails when detached.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
