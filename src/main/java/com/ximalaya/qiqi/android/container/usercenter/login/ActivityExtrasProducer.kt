/*
 * Supplies CreationExtras for building view models, preferring the given producer's result and
 * otherwise falling back to the host activity's defaults.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducer constructor(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : ((() -> CreationExtras)) {

    override fun invoke(): CreationExtras {
        val factoryPromise = extrasProducer?.invoke()
        if (factoryPromise != null) {
            return factoryPromise
        }
        // requireActivity throws if the fragment is not attached.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
