/*
 * Returns the host activity's default factory for building activity-scoped view models.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

@Suppress("FunctionName")
internal class ActivityViewModelFactoryProducer6(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws IllegalStateException while the fragment has no activity.
     */
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
