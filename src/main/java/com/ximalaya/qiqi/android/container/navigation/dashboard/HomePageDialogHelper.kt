/*
 * Fetches the home operational pop-up from the API and, when the response has data with a
 * non-blank resourceUrl and the local cool-down allows it, enqueues it on HomeDialogQueue under a
 * fixed id with priority 200. The request subscription is added to the queue's disposables, so
 * disposing the queue stops it. Showing the dialog pushes the next allowed show time 30 minutes
 * ahead.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.network.ApiClient

/**
 * 运营弹窗管理器：负责调用远程接口请求运营弹窗，通过队列执行展示。
 *
 * 不关心弹窗队列底层逻辑（优先级、Activity 生命周期暂停/恢复等），
 * 所有队列操作通过 [HomeDialogQueue] 完成。
 */
class HomePageDialogHelper(
    private val activity: FragmentActivity,
    private val queue: HomeDialogQueue,
) {
    /**
     * Blocks overlapping requests; cleared in doFinally after success, error or disposal.
     */
    private var requesting = false

    /**
     * 请求运营弹窗接口。
     * - [force] = false：根据本地冷却时间决定是否请求。
     * - [force] = true：忽略冷却时间，强制请求。
     *
     * 请求结束后（无论成败），若 [force] 为 true 则标记 operation 前置条件已满足。
     */
    fun request(force: Boolean = false) {
        // A second call while a request runs is dropped, even with force set.
        if (!queue.isActive() || requesting) return
        if (!force && !isOperationDialogAllowed()) return

        requesting = true
        ApiClient.api.getHomeOperationalPop().attemptGetResponseBody()
            .composeForApi {}
            .doOnSubscribe { queue.disposables.add(it) }
            .doFinally {
                // A forced request satisfies the operation condition whether the fetch succeeded
                // or failed, so later triggers in the session are not held up.
                requesting = false
                if (force) {
                    queue.markConditionComplete("operation")
                }
            }
            .subscribe(
                { response ->
                    if (!queue.isActive() || !isOperationDialogAllowed()) return@subscribe
                    // Without data or a resourceUrl nothing is enqueued.
                    val data = response.data
                    val resourceUrl = data?.resourceUrl
                    if (data == null || resourceUrl.isNullOrBlank()) return@subscribe
                    queue.enqueue(
                        id = "home_operate_dialog",
                        priority = 200,
                        onShown = {
                            Store.Config.operationDialogNextShowTime =
                                System.currentTimeMillis() + OPERATION_DIALOG_INTERVAL
                        },
                        create = {
                            if (isOperationDialogAllowed()) {
                                // The cool-down is checked again at show time; null here makes the
                                // queue drop the entry and call onFailure.
                                createOperationDialog(activity, data)
                            } else {
                                null
                            }
                        },
                    )
                },
                { e ->
                    UtilLog.e(TAG, e)
                },
            )
    }

    companion object {
        private const val TAG = "HomePageDialogHelper"

        /**
         * 1,800,000 ms is 30 minutes.
         */
        private const val OPERATION_DIALOG_INTERVAL = 1_800_000L
    }
}
