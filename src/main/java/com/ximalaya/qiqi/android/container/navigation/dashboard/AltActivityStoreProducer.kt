/*
 * Scopes view models to the fragment's activity by returning its ViewModelStore; requireActivity
 * throws if detached.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class AltActivityStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
