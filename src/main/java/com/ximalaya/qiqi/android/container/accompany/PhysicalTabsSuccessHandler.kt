/*
 * Reduces a tab-config response to the tabs that have levels, then caches and forwards them. A
 * null response, null data, an empty list, or a list where no tab has levels all log an error and
 * run onError. Otherwise the kept tabs are stored through setPhysicalTabsCache before onSuccess
 * receives them.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.PhysicalTabConfig

internal class PhysicalTabsSuccessHandler(
    private val onError: () -> Unit,
    private val viewModel: AccompanyTingViewModel,
    private val onSuccess: (configs: ArrayList<PhysicalTabConfig>) -> Unit,
) : (DataResponse<ArrayList<PhysicalTabConfig>>?) -> Unit {
    override fun invoke(resp: DataResponse<ArrayList<PhysicalTabConfig>>?) {
        // The negated null-safe check guarantees that resp and data are non-null, which the !!
        // operators below rely on.
        if (!resp?.data.isNullOrEmpty()) {
            val tabConfigs = ArrayList<PhysicalTabConfig>()
            resp!!.data!!.forEach { tab ->
                if (!tab.levels.isNullOrEmpty()) {
                    tabConfigs.add(tab)
                }
            }
            if (tabConfigs.isEmpty()) {
                UtilLog.e(
                    "AccompanyTingViewModel",
                    "getPhysicalTabsConfig: all tabs have empty levels"
                )
                onError.invoke()
            } else {
                // The cache and onSuccess receive this same copy.
                val configs = ArrayList(tabConfigs)
                viewModel.setPhysicalTabsCache(configs)
                UtilLog.d(
                    "AccompanyTingViewModel",
                    "getPhysicalTabsConfig success: original=${resp.data!!.size}, valid=${tabConfigs.size}"
                )
                onSuccess.invoke(configs)
            }
        } else {
            UtilLog.e("AccompanyTingViewModel", "getPhysicalTabsConfig: data is empty")
            onError.invoke()
        }
    }
}
