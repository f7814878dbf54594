package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 扩展 TAB 页多布局项目数据
 * 用于 RecyclerView 的多布局管理
 * itemType：0 Banner，1 牛津阅读树，2 媒体模块，3 ChinaRead
 */
class ExpandTabItem(
    val data: Any,
    override val itemType: Int
) : MultiItemEntity {

    /**
     * The runtime type of data follows itemType, as set in ExpandTabViewModel.handleBean.
     */
    companion object Factory

}
