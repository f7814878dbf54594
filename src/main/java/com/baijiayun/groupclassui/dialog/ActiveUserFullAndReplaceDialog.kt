/*
 * Shows a centered dialog that, when the room's active-user slots are full, lets the operator pick
 * an active assistant or student to remove so the applicant held in userAdd can take that slot. A
 * ReplacePresenter, built with this dialog as its FullAndReplaceListener, is subscribed in
 * onViewCreated and calls back notifyActiveUserDataChange and notifyUserDataChange. Those
 * callbacks re-read the live room's lists and compare them with counts first captured in
 * onViewCreated. They then switch the tip text, or replace the buttons with a countdown that
 * closes the dialog by itself. The adapter rows and the positive button both index the same
 * assistants-then-students list, rebuilt on each use.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseGroupDialogFragment
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.user.ReplaceListRecyclerViewAdapter
import com.baijiayun.groupclassui.user.ReplacePresenter
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livebase.widgets.view.StateTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class ActiveUserFullAndReplaceDialog(router: IRouter, private val userAdd: ReplaceUserWithStatus) : BaseGroupDialogFragment(), FullAndReplaceListener {

    private val presenter: ReplacePresenter = ReplacePresenter(this, router)
    /**
     * Read once, when the dialog is constructed, so later changes to the room limit are not seen
     * here.
     */
    private var fullCount: Int = presenter.router.liveRoom.maxActiveUsers
    /**
     * Both counters stay null until onViewCreated sets them; remindActiveUserChange dereferences
     * them with !!, so it relies on that having run first.
     */
    private var curActiveCount: Int? = null
    private var lastOnlineUserCount: Int? = null
    /**
     * Built on first access, which is in onViewCreated; if context were null at that moment, the
     * adapter would stay null for the dialog's whole life.
     */
    private val replaceListRecyclerViewAdapter: ReplaceListRecyclerViewAdapter? by lazy {
        context?.let { ReplaceListRecyclerViewAdapter(filterTeacherFromActiveUserList(), it, presenter) }
    }

    /**
     * Non-null only once a countdown panel has been shown; dispose does not clear it, so it also
     * marks that a panel was shown.
     */
    private var disposeTimer: Disposable? = null

    override fun init(arguments: Bundle?, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.subscribe()

        requireView().findViewById<RecyclerView>(R.id.replace_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.replace_recycler).adapter = replaceListRecyclerViewAdapter
        var activeUserList = filterTeacherFromActiveUserList()
        lastOnlineUserCount = presenter.router.liveRoom.onlineUserVM.onlineUserList.size
        curActiveCount = activeUserList.size
        // Any difference from the limit, not just fewer active users, shows the vacancy tip
        // instead of the layout's default text.
        if (fullCount != curActiveCount) {
            remindVacancy()
        }

        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            dismissAllowingStateLoss()
        }

        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).setOnClickListener {
            // The list is rebuilt at click time, so the selected position is matched against the
            // current members, in the same assistants-then-students order the adapter uses.
            activeUserList = filterTeacherFromActiveUserList()
            val curActiveUserList = activeUserList
            val position = replaceListRecyclerViewAdapter?.selectedUserPosition ?: return@setOnClickListener
            // -1 means no row is chosen; the click then does nothing and the dialog stays open.
            if (position != -1) {
                if (!curActiveUserList.isNullOrEmpty() && position <= curActiveUserList.size - 1) {
                    val replaceActiveUser = curActiveUserList[position]
                    presenter.router.liveRoom.onlineUserVM.requestRemoveActiveUser(replaceActiveUser)
                    //取消发言
                    presenter.router.liveRoom.speakQueueVM.closeOtherSpeak(replaceActiveUser.userId)
                }
                // A raised hand is granted through the speak queue instead of a direct add, and
                // the cleared flags are published so other listeners see the applicant as no
                // longer applying.
                if (userAdd.isHandsUp) {
                    if (userAdd.isResponder) {
                        presenter.router.liveRoom.speakQueueVM.controlRemoteUser(userAdd.iUserModel.userId, true, true)
                    } else {
                        presenter.router.liveRoom.speakQueueVM.agreeSpeakApply(userAdd.iUserModel.userId)
                    }
                    userAdd.isHandsUp = false
                    userAdd.isResponder = false
                    presenter.router.getPublishSubjectByKey(EventCode.UserWhenFullActiveAdd).onNext(userAdd)
                } else {
                    presenter.router.liveRoom.onlineUserVM.requestAddActiveUser(userAdd.iUserModel)
                }
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<TextView>(R.id.replace_exit_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            dismissAllowingStateLoss()
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // Without a context the size and gravity stay as the base class set them.
        context?.let {
            windowParams.width = it.resources.getDimension(R.dimen.bjy_group_full_and_replace_width).toInt()
            windowParams.height = it.resources.getDimension(R.dimen.bjy_group_full_and_replace_height).toInt()
            windowParams.gravity = Gravity.CENTER
        }
    }

    override fun hideUIMenu(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_group_dialog_activeuser_full_and_replace
    }

    override fun notifyActiveUserDataChange() {
        // The isVisible guard keeps callbacks that arrive before or after display from touching
        // requireView() or the uninitialised counters.
        if (isVisible) remindActiveUserChange()

    }

    override fun notifyUserDataChange() {
        if (isVisible) replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is disposed before the presenter is torn down, so a pending tick cannot
        // dismiss a dialog that is being destroyed.
        RxUtils.dispose(disposeTimer)
        presenter.destroy()
    }

    private fun countTimer() {
        RxUtils.dispose(disposeTimer)
        var count = 5
        // interval(0, 1s).take(6) gives ticks at 0 to 5 seconds: the first five show count 5, 4,
        // 3, 2, 1 (post-decrement), and the sixth finds count 0 and dismisses. A tick with no
        // context is skipped without decrementing.
        disposeTimer = Observable.interval(0, 1, TimeUnit.SECONDS).take(5 + 1).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val text = context ?: return@subscribe
            if (count >= 1) {
                requireView().findViewById<TextView>(R.id.replace_countdown_exit_tv).text = text.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_exit_text, count--)
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Keeps only assistants and students, assistants first, so any other user type is never
     * offered for removal; a null active list yields an empty one. Example: [Student A, Teacher T,
     * Assistant B] becomes [B, A].
     */
    private fun filterTeacherFromActiveUserList(): List<IUserModel> {
        val activeUserList = presenter.router.liveRoom.onlineUserVM.activeUserList
        val assistantList = ArrayList<IUserModel>()
        val studentList = ArrayList<IUserModel>()
        activeUserList?.forEach {
            if (it.type == LPConstants.LPUserType.Assistant) {
                assistantList.add(it)
            }
            if (it.type == LPConstants.LPUserType.Student) {
                studentList.add(it)
            }
        }
        assistantList.addAll(studentList)
        return assistantList
    }

    /**
     * Matches by userId rather than object equality, so a different model instance for the same
     * user still counts.
     */
    private fun isApplicantAlreadyActive(activeUserList: List<IUserModel>): Boolean {
        for (it in activeUserList) {
            if (it.userId == userAdd.iUserModel.userId) {
                return true
            }
        }
        return false
    }

    private fun remindActiveUserChange() {
        val onlineUserCur = presenter.router.liveRoom.onlineUserVM.onlineUserList
        val activeUserCur = filterTeacherFromActiveUserList()
        // lastOnlineUserCount is only lowered here, never raised, so a drop counts only when it
        // falls below the lowest size seen so far. Example: from 10, growth to 12 and a fall back
        // to 10 is not seen as a drop.
        if (lastOnlineUserCount!! > onlineUserCur.size) {
            lastOnlineUserCount = onlineUserCur.size
            // contains relies on IUserModel equality, unlike the userId comparison used for the
            // active list.
            if (onlineUserCur.contains(userAdd.iUserModel)) {
                // The vacancy tip and stored count are updated only when the active list has
                // shrunk; otherwise curActiveCount keeps its old value.
                if (curActiveCount!! > activeUserCur.size) {
                    remindVacancy()
                    curActiveCount = activeUserCur.size
                }
            } else {
                remindSelfLeave()
            }
            return
        }

        // With the hand raised and the active count unchanged, the change is read as the applicant
        // becoming active or withdrawing the hand.
        if (userAdd.isHandsUp && curActiveCount != null && (curActiveCount == activeUserCur.size)) {
            if (isApplicantAlreadyActive(activeUserCur)) {
                remindSelfActive()
            } else {
                remindSelfCancelHandsUp()
            }
            return
        }

        if (isApplicantAlreadyActive(activeUserCur)) {
            remindSelfActive()
        } else if (fullCount > activeUserCur.size) {
            remindVacancy()
        } else {
            remindFull()
        }
        // Stored after every outcome of this last branch, so the next callback compares against
        // this size.
        curActiveCount = activeUserCur.size
    }

    private fun remindFull() {
        requireView().findViewById<TextView>(R.id.replace_tips_tv).text = context?.resources?.getString(R.string.bjy_group_activeuser_dialog_tips)
        // The list is refreshed along with the tip so the rows match the current members.
        replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())

    }

    private fun remindSelfActive() {
        // Only the first of the three countdown panels ever appears; because disposeTimer is never
        // cleared, later calls to any of them return here.
        if (disposeTimer != null) return
        requireView().findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE

        requireView().findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        // After dispose, isDisposed is true, and a null timer also passes the != false check, so
        // the confirm button always closes the dialog.
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            if (disposeTimer?.isDisposed != false) {
                dismissAllowingStateLoss()
            }
        }

        context?.let { context ->
            requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text =
                context.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_already_stage_mes, userAdd.iUserModel.name)
        }

        // The countdown starts after the message is set, so its first tick only adds the seconds
        // text beside an already filled panel.
        countTimer()
    }

    /**
     * Same panel swap as remindSelfActive, differing only in the message about the withdrawn
     * raised hand.
     */
    private fun remindSelfCancelHandsUp() {
        if (disposeTimer != null) return
        requireView().findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE

        requireView().findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            if (disposeTimer?.isDisposed != false) {
                dismissAllowingStateLoss()
            }
        }

        context?.let { context ->
            requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text =
                context.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_cancel_handsup_mes, userAdd.iUserModel.name)
        }

        countTimer()
    }

    /**
     * Same panel swap again, with a message saying the applicant has left the room.
     */
    private fun remindSelfLeave() {
        if (disposeTimer != null) return
        requireView().findViewById<RelativeLayout>(R.id.replace_tips_container).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_positive_tv).visibility = View.GONE
        requireView().findViewById<StateTextView>(R.id.replace_negative_tv).visibility = View.GONE

        requireView().findViewById<RelativeLayout>(R.id.replace_countdown_container).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).visibility = View.VISIBLE
        requireView().findViewById<StateTextView>(R.id.replace_exit_sure_tv).setOnClickListener {
            RxUtils.dispose(disposeTimer)
            if (disposeTimer?.isDisposed != false) {
                dismissAllowingStateLoss()
            }
        }

        context?.let { context ->
            requireView().findViewById<TextView>(R.id.replace_countdown_mes_tv).text =
                context.resources.getString(R.string.bjy_group_activeuser_dialog_countdown_already_leave_mes, userAdd.iUserModel.name)
        }

        countTimer()

    }

    /**
     * Unlike the countdown panels, this has no guard and can run repeatedly, each time refreshing
     * the tip and the list.
     */
    private fun remindVacancy() {
        requireView().findViewById<TextView>(R.id.replace_tips_tv).text = context?.resources?.getString(R.string.bjy_group_activeuser_dialog_vacancy_tips)
        replaceListRecyclerViewAdapter?.notifyCurrentActiveUserChange(filterTeacherFromActiveUserList())
    }
}
