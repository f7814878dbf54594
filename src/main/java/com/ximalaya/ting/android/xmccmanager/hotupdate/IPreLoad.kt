package com.ximalaya.ting.android.xmccmanager.hotupdate

import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo

/**
 * The app's say in the course engine's preloading: the order in which the bundles are preloaded.
 */
interface IPreLoad {
    fun prioritySort(list: List<BundleDetailInfo>): List<BundleDetailInfo>
}
