package com.ximalaya.ting.android.xmccmanager.hotupdate;

import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo;

import java.util.List;

/**
 * The app's say in the course engine's preloading: the order in which the bundles are preloaded
 * (null stops the preload).
 */
public interface IPreLoad {
    List<BundleDetailInfo> prioritySort(List<BundleDetailInfo> list);
}
