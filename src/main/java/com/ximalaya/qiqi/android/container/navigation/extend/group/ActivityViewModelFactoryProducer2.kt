/*
 * Supplies the host activity's default ViewModel factory and behaves the same as
 * ActivityViewModelFactoryProducer.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer2(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The activity is resolved on each call, so the fragment must already be attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
