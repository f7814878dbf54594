/*
 * Supplies CreationExtras for a view model lookup. It uses the caller's producer when one is
 * given, otherwise the host activity's default extras.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
