/*
 * Produces CreationExtras by calling the optional supplied producer. It falls back to the fragment
 * activity's default extras only when no producer was given.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class AltActivityExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
            extrasProducer?.invoke()
                ?: fragment.requireActivity().defaultViewModelCreationExtras
}
