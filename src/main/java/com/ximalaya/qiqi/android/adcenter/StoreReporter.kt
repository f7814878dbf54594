package com.ximalaya.qiqi.android.adcenter

/**
 * 应用商店渠道归因上报管理器
 *
 * 统一管理各渠道（华为、荣耀、vivo、小米、OPPO）的归因数据采集与上报。
 * 通过状态值映射上报类型：
 * - 1 → 上报类型 1
 * - 2 → 上报类型 7
 *
 * 上报前会进行进程校验、渠道匹配、授权校验等前置条件检查，
 * 且上报后通过 MMKV 持久化标记，防止重复上报。
 */
object StoreReporter {

    // 应用商店归因API列表，按渠道维护
    private val stores = listOf(
        HuaweiStoreApi,
        HonorStoreApi,
        VivoStoreApi,
        XiaomiStoreApi,
        OppoStoreApi,
    )

    /**
     * 根据状态值触发渠道归因上报，其他状态值不上报
     */
    @JvmStatic
    fun reportByType(registerState: Int) {
        // registerState 1 maps to action type 1 and 2 maps to 7. Any other value returns without
        // reporting.
        val actionType = when (registerState) {
            1 -> 1
            2 -> 7
            else -> return
        }
        report(actionType)
    }

    /**
     * 上报渠道归因数据
     *
     * 依次遍历所有 [stores]，由 [BaseStoreApi.report] 内部判断：
     * 主进程 → 用户隐私授权 → 当前渠道命中 → 未重复上报 → 归因数据已获取。
     *
     * @param type 上报类型
     */
    private fun report(type: Int) {
        // Every store is asked in turn. Each one's shouldReport checks the channel, so only stores
        // whose target set holds the app channel go on.
        stores.forEach {
            it.report(type)
        }
    }
}
