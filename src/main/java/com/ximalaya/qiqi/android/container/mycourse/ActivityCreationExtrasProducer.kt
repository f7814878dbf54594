/*
 * Supplies view model creation extras for a fragment, preferring the caller's producer when one is
 * given.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : Function0<CreationExtras> {
    /**
     * Without a producer, uses the host activity's defaults; requireActivity throws if the
     * fragment is detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
}
