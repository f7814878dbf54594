/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, for view
 * models that are created lazily.
 */
package com.ximalaya.qiqi.android.container.navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val thisViewModels: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke() = thisViewModels.defaultViewModelProviderFactory
}
