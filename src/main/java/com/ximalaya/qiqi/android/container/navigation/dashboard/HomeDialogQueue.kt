/*
 * Queues home-screen dialogs so that each is created and shown only after the trigger session
 * grants it a turn and the activity can host a fragment dialog. enqueue stores a DialogEntry by id
 * and, when showing is allowed, submit registers it with TriggerManager. The grant callback posts
 * showDialog to the decor view, which re-checks the entry and handle before creating and showing
 * the fragment. A fragment lifecycle callback removes the entry when its fragment detaches and
 * completes the handle, so the next trigger can fire. Nothing is submitted until resume is called;
 * cancelAll withdraws pending handles, and dispose also ends the session and dismisses shown
 * dialogs.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import account.AccountService
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.talreto.common.android.lib.tools.trigger.TriggerHandle
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.CommonDialog
import io.reactivex.disposables.CompositeDisposable

/**
 * 首页弹窗队列
 *
 * - TriggerManager 控制"排队时机"（何时允许展示）
 * - 队列控制"展示顺序"（按 priority 从高到低排序）
 * - 前置条件通过名称字符串引用
 *
 * Dialog 通过 [enqueue] 注册一个 lambda，由队列决定何时调用 lambda 创建并显示。
 */
class HomeDialogQueue(
    val activity: FragmentActivity,
) {

    /**
     * Disposed in dispose, so any subscription added here stops when the queue ends.
     */
    internal val disposables = CompositeDisposable()

    /**
     * Once true, isActive stays false, so every public method of the queue does nothing from then
     * on.
     */
    private var disposed = false

    /**
     * Set only by resume and cleared by cancelAll and dispose; canShowDialog requires it, so
     * entries enqueued before resume wait in the map with a null handle.
     */
    private var resumed = false

    /**
     * Holds both pending and shown entries, at most one per id.
     */
    private val entry = mutableMapOf<String, DialogEntry>()

    /**
     * Captured once; isActive compares it with the current account, so after an account switch the
     * queue behaves as disposed.
     */
    private val accountId = AccountService.getInstance().currentAccount?.id

    /**
     * TriggerSession：队列拥有此 session，统一管理所有渠道的触发过程，[dispose] 时整体取消。
     * 队列直接通过 [TriggerManager.enqueue] / [TriggerManager.complete] / [TriggerManager.cancel] 操作。
     */
    private val session = TriggerManager.beginSession(
        listOf("update", "lesson", "teacher", "operation")
    )

    /**
     * The entry is found by fragment identity, so only fragments created by showDialog match.
     */
    private val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            val dialogEntry = entry.values.firstOrNull { it.fragment === f }
            if (dialogEntry != null) {
                // Removing the entry lets the same id be enqueued again.
                entry.remove(dialogEntry.id)
                // 延迟到当前 detach 回调结束后再 complete TriggerHandle
                dialogEntry.handle?.let { handle ->
                    activity.window.decorView.post { TriggerManager.complete(handle) }
                }
            }
        }
    }

    init {
        // With recursive set to false, only fragments of the activity's own manager are reported,
        // not nested child fragments.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
            lifecycleCallbacks,
            false,
        )
    }

    fun isActive(): Boolean =
        !disposed && !activity.isFinishing && !activity.isDestroyed &&
            accountId == AccountService.getInstance().currentAccount?.id

    /**
     * Fragments are collected before the map is cleared, and the callbacks are unregistered before
     * dismissing, so those dismissals do not complete handles of the already cancelled session.
     */
    fun dispose() {
        if (disposed) return
        disposed = true
        resumed = false
        TriggerManager.cancelSession(session)
        disposables.dispose()
        val shownFragments = entry.values
            .mapNotNullTo(mutableListOf()) { dialogEntry -> dialogEntry.fragment }
        entry.clear()
        activity.supportFragmentManager
            .unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
        shownFragments.forEach { dialog ->
            dialog.dismissAllowingStateLoss()
        }
    }

    // ---- 渠道前置条件 ----

    fun markConditionComplete(id: String) {
        // Ignored after dispose or an account switch.
        if (!isActive()) return
        TriggerManager.completeCondition(session, id)
    }


    /** 入队弹窗。[onShown] 在 Dialog 实际显示（showNow 成功）后回调，
     *  可用于记录展示次数等。[onFailure] 在创建弹窗返回 null 或显示抛出异常时回调。*/
    fun enqueue(
        id: String,
        priority: Int,
        onShown: () -> Unit = {},
        onFailure: () -> Unit = {},
        create: () -> DialogFragment?,
    ): DialogEntry {
        // A duplicate id returns the stored entry, and the new create and callbacks are dropped.
        val existingEntry = entry[id]
        if (existingEntry != null) return existingEntry
        val dialogEntry = DialogEntry(
            id = id,
            priority = priority,
            create = create,
            onShown = onShown,
            onFailure = onFailure,
        )
        // When inactive, the returned entry is never stored, so cancelEntry on it returns at its
        // identity check.
        if (!isActive()) {
            return dialogEntry
        }
        entry[id] = dialogEntry
        // If showing is not allowed now, the entry stays stored with a null handle and resume
        // submits it later.
        if (canShowDialog()) {
            submit(dialogEntry)
        }
        return dialogEntry
    }

    fun resume() {
        if (!isActive()) return
        resumed = true
        // Entries are submitted highest priority first, e.g. priority 200 before 100; entries that
        // are showing or already hold a handle are skipped.
        val pending = entry.values.toList()

        pending
            .sortedWith(DialogPriorityComparator())
            .forEach { dialogEntry ->
                if (!dialogEntry.isShowing && dialogEntry.handle == null) {
                    submit(dialogEntry)
                }
            }
    }

    /** 终止所有尚未显示的弹窗。
     *  再次 [resume] 后，未显示的弹窗会重新进入队列并按最新条件重新判定。*/
    fun cancelAll() {
        // Cancelled entries stay in the map with a null handle, so the next resume resubmits them.
        resumed = false
        entry.values
            .filter { !it.isShowing }
            .forEach { dialogEntry ->
                dialogEntry.handle.also { dialogEntry.handle = null }?.let {
                    TriggerManager.cancel(it)
                }
            }
    }

    private fun showDialog(dialogEntry: DialogEntry, handle: TriggerHandle) {
        // The posted call is stale if the entry was removed or replaced, or its handle was
        // cancelled and replaced by a resubmission.
        if (entry[dialogEntry.id] !== dialogEntry || dialogEntry.handle !== handle) {
            return
        }
        if (!TriggerManager.isActive(handle)) {
            return
        }
        // Conditions may change between the grant and the posted run; the entry keeps its place
        // with a null handle, so resume resubmits it.
        if (!canShowDialog()) {
            dialogEntry.handle = null
            TriggerManager.cancel(handle)
            return
        }
        try {
            // A null dialog drops the entry entirely, so it is not retried on resume.
            val dialog = dialogEntry.create() ?: run {
                entry.remove(dialogEntry.id)
                dialogEntry.handle = null
                dialogEntry.onFailure()
                // 弹窗构造失败时立即 complete，释放 TriggerHandle
                TriggerManager.complete(handle)
                return
            }
            // Set before showNow so isShowing is true and the detach callback can match this
            // fragment.
            dialogEntry.fragment = dialog
            // The flag lets removeStaleDialogs find queue dialogs later.
            val args = (dialog.arguments ?: Bundle()).apply {
                putBoolean(DIALOG_ARG_HOME_QUEUE, true)
            }
            dialog.arguments = args
            if (dialog is CommonDialog) {
                dialog.setDisMissListener { }
            }
            // showNow commits synchronously, so onShown runs only if the dialog was actually added
            // without throwing.
            dialog.showNow(activity.supportFragmentManager, dialogEntry.id)
            dialogEntry.onShown()
        } catch (e: Exception) {
            UtilLog.e(TAG, e)
            dialogEntry.onFailure()
            // If the fragment was added, dismissing it fires onFragmentDetached, which removes the
            // entry and completes the handle; otherwise that cleanup is done here.
            if (dialogEntry.fragment?.isAdded == true) {
                dialogEntry.fragment?.dismissAllowingStateLoss()
            } else {
                entry.remove(dialogEntry.id)
                dialogEntry.handle = null
                TriggerManager.complete(handle)
            }
        }
    }

    private fun submit(dialogEntry: DialogEntry) {
        // Not showable now: the entry keeps a null handle until resume.
        if (!canShowDialog()) return
        if (entry[dialogEntry.id] !== dialogEntry) {
            return
        }
        // The callback runs when the trigger fires; showing is posted so it happens outside the
        // TriggerManager callback.
        val handle = TriggerManager.enqueue(
            session,
            dialogEntry.id,
            dialogEntry.priority,
            when1Fired = dialogEntry.id,
        ) { requestHandle ->
            dialogEntry.handle = requestHandle
            activity.window.decorView.post {
                showDialog(dialogEntry, requestHandle)
            }
        }
        // An inactive returned handle is not stored, leaving the entry eligible for resubmission
        // on resume.
        if (TriggerManager.isActive(handle)) {
            dialogEntry.handle = handle
        }
    }

    /**
     * A saved fragment manager state would make showNow throw, so showing waits until the activity
     * is resumed again.
     */
    private fun canShowDialog(): Boolean =
        isActive() && resumed &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            !activity.supportFragmentManager.isStateSaved

    /**
     * Only pending entries owned by this queue are cancelled; a showing dialog is left to its own
     * dismissal.
     */
    fun cancelEntry(dialogEntry: DialogEntry?) {
        if (dialogEntry == null) return
        if (entry[dialogEntry.id] !== dialogEntry || dialogEntry.isShowing) {
            return
        }
        entry.remove(dialogEntry.id)
        val handle = dialogEntry.handle
        if (handle != null) {
            TriggerManager.cancel(handle)
        }
        dialogEntry.handle = null
    }

    companion object {
        private const val TAG = "HomeDialogQueue"

        const val DIALOG_ARG_HOME_QUEUE = "home_queue_dialog"

        /**
         * 清理带有 [DIALOG_ARG_HOME_QUEUE] 标记的弹窗 Fragment，不误删其他弹窗。
         */
        fun removeStaleDialogs(manager: FragmentManager) {
            // Selects only fragments carrying the queue flag, so other dialogs are left alone.
            val stale = manager.fragments.filter {
                it.arguments?.getBoolean(DIALOG_ARG_HOME_QUEUE) == true
            }
            if (stale.isEmpty()) return
            // Commits immediately even after state is saved, so no stale queue dialog is left
            // attached.
            manager.beginTransaction().apply {
                stale.forEach { remove(it) }
            }.commitNowAllowingStateLoss()
        }
    }

    /**
     * One queued dialog: its create lambda, callbacks and the handle and fragment that track its
     * progress.
     */
    class DialogEntry(
        val id: String,
        val priority: Int,
        val create: () -> DialogFragment?,
        val onShown: () -> Unit,
        val onFailure: () -> Unit,
    ) {
        /** TriggerManager 返回的触发句柄。 */
        var handle: TriggerHandle? = null

        /** 已显示的 Fragment，非 null 表示弹窗正在展示。 */
        var fragment: DialogFragment? = null

        /**
         * True from just before showNow until the entry is dropped.
         */
        val isShowing: Boolean
            get() = fragment != null
    }

    /**
     * Sorts descending by priority, e.g. 200 comes before 100; equal priorities keep their input
     * order because sortedWith is stable.
     */
    private class DialogPriorityComparator : Comparator<DialogEntry> {
        override fun compare(left: DialogEntry, right: DialogEntry): Int =
            right.priority.compareTo(left.priority)
    }

}
