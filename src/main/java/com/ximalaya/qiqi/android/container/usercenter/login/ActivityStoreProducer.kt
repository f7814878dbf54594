/*
 * Hands out the host activity's ViewModelStore, scoping view models to the activity and sharing
 * them across its fragments.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer constructor(
    private val fragment: Fragment,
) : ((() -> ViewModelStore)) {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
