/*
 * Function object that looks up the host activity's default ViewModel factory on each call;
 * requireActivity throws if the fragment is detached.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory =
            fragment.requireActivity().defaultViewModelProviderFactory
    }
