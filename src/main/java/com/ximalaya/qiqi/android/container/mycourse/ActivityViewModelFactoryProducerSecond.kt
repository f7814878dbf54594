/*
 * Lets a fragment create view models with its host activity's default factory.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducerSecond(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    /**
     * Looked up on each call; requireActivity throws if the fragment is detached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
