/*
 * Produces view model creation extras for a fragment, taking them from the optional producer
 * first.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducerSecond(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : Function0<CreationExtras> {
    /**
     * With a null producer, the host activity's default extras are used; requireActivity throws
     * when the fragment is detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
}
