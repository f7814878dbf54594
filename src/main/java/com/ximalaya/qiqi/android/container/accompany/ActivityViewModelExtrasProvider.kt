/*
 * Function object supplying ViewModel creation extras for a fragment, using the given producer if
 * present, otherwise the host activity's defaults.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * requireActivity throws when the fragment is detached, so invoke only while attached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
