/*
 * Supplies the creation extras used when a fragment builds an activity-scoped ViewModel: a
 * caller-given producer wins, and otherwise the host activity's default extras are used.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelsExtrasProducer8(
    private val extrasProducer: Function0<CreationExtras>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // When extrasProducer is null, requireActivity throws IllegalStateException unless the
        // fragment is currently attached to an activity.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

}
