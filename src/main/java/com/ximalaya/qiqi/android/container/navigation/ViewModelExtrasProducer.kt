/*
 * Supplies CreationExtras when a view model is created, using the caller's producer if one was
 * given.
 */
package com.ximalaya.qiqi.android.container.navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity
) : () -> CreationExtras {

    /**
     * Falls back to the activity's default creation extras only when no producer was passed.
     */
    override fun invoke() = extrasProducer?.invoke()
        ?: thisViewModels.defaultViewModelCreationExtras
}
