/*
 * Swaps the room's tool box for an object that records each requested page number and answers
 * pulls from a subject the test drives. The router's room delegates every other member to a real
 * LiveRoomImpl. QAViewModel subscribes to that router and requests pages through the tool box. The
 * first answer carries only a total, after which the model must jump to the newest page. The
 * answer to that page must come out sorted by lastTime, and the next load must ask one page
 * further back.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.app.Application
import android.os.Looper
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.context.LiveRoomImpl
import com.baijiayun.livecore.models.LPQuestionCategoryModel
import com.baijiayun.livecore.models.LPQuestionPubModel
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel
import com.baijiayun.livecore.models.LPQuestionPullReqModel
import com.baijiayun.livecore.models.LPQuestionPullResItem
import com.baijiayun.livecore.models.LPQuestionPullResModel
import com.baijiayun.livecore.models.LPQuestionSendModel
import com.baijiayun.livecore.viewmodels.ToolBoxVM
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The question list pages from the newest page back to the oldest, oldest question first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QAViewModelTest {

    /**
     * Each onNext here plays one server answer to a pull request.
     */
    private val pages = PublishSubject.create<LPQuestionPullResModel>()
    /**
     * Page numbers in the order the view model asked for them.
     */
    private val requested = mutableListOf<Int>()
    private val toolBox: ToolBoxVM = object : ToolBoxVM {
        override fun requestQuestionSend(content: String?) = LPError(0)
        override fun requestQuestionPullReq(req: LPQuestionPullReqModel): LPError {
            requested.add(req.page)
            return LPError(0)
        }
        override fun requestQuestionPub(model: LPQuestionPubTriggerModel?) {}
        override fun getObservableOfQuestionPullRes(): Observable<LPQuestionPullResModel> = pages
        override fun getObservableOfQuestionPub(): Observable<LPQuestionPubModel> = Observable.never()
        override fun getObservableOfQuestionSendRes(): Observable<LPQuestionSendModel> = Observable.never()
    }

    /**
     * One item per time given: id "q" plus the time, status 1 and lastTime equal to that time. The
     * category total is what the paging is computed from.
     */
    private fun page(total: Int, vararg times: Long) = LPQuestionPullResModel().apply {
        list = times.map { t -> LPQuestionPullResItem().apply { id = "q$t"; status = 1; lastTime = t } }
        lpQuestionCategoryModel = LPQuestionCategoryModel().apply { this.total = total }
    }

    @Test
    fun firstAnswerJumpsToTheNewestPageThenPagesBack() {
        val pupil = LiveRoomImpl(LPSignEnterRoomModel(1, "pupil", "u1", "", 0, LPConstants.LPUserType.Student, "s"))
        val router = RouterViewModel().apply {
            // Kotlin class delegation forwards every LiveRoom member to the real room except
            // toolBoxVM.
            liveRoom = object : LiveRoom by pupil {
                override val toolBoxVM = toolBox
            }
        }
        val qa = QAViewModel(router)
        // A PublishSubject delivers nothing sent before a subscriber exists, so subscribe() runs
        // before any onNext.
        qa.subscribe()

        // The first load asks for page 0, the first entry of requested.
        qa.loadMoreQuestions()
        pages.onNext(page(25, 1, 2))
        // Idling the main looper runs the handling of the answer before the requests are read.
        shadowOf(Looper.getMainLooper()).idle()
        // 25 questions make 3 pages of 10: the first answer is dropped and page 2 (the newest) asked.
        assertEquals(listOf(0, 2), requested)

        // The answer for page 2 lists times 25, 21 and 23 out of order. The question list holds
        // them ascending.
        pages.onNext(page(25, 25, 21, 23))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(21L, 23L, 25L), qa.questionList.value!!.map { it.lastTime })
        // The next load goes one page back from 2, to page 1.
        qa.loadMoreQuestions()
        assertEquals(listOf(0, 2, 1), requested)
    }
}
