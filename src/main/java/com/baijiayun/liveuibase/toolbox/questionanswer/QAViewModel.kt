/*
 * Keeps the question-and-answer list for one live room: requests go out through
 * liveRoom.toolBoxVM, and the results come back on its observables, which subscribe() merges into
 * allQuestions and republishes through questionList. Paging starts by requesting page 0 to learn
 * the total for the current tab, then jumps to the last page and steps page down toward 0 on each
 * loadMoreQuestions call. Pull results, publish events and newly sent questions all go into the
 * same list, re-sort it by lastTime and recompute maxPage and page from the tab's total. The
 * status, isSelf and tabStatus fields act as the shared filter for all three streams, so
 * subscribe() must run before any request for replies to be seen.
 */
package com.baijiayun.liveuibase.toolbox.questionanswer

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.models.LPQuestionCategoryModel
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel
import com.baijiayun.livecore.models.LPQuestionPullListItem
import com.baijiayun.livecore.models.LPQuestionPullReqModel
import com.baijiayun.livecore.models.LPQuestionPullResItem
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

class QAViewModel(val routerViewModel: RouterViewModel): BaseViewModel() {
    val questionList = MutableLiveData<MutableList<LPQuestionPullResItem>>()
    val notifyLoadEmpty = MutableLiveData<Unit>()
    /**
     * Set alongside each questionList emission; true only after a newly sent question arrives for
     * a non-admin on the AllStatus tab, false after pulls and publish events.
     */
    var needScroll:Boolean = false
    /**
     * Set true when a publish event adds a question for a non-admin, reset to false on pull
     * results and sent questions; publish events for admins leave it unchanged.
     */
    var showNewReminder:Boolean = false
    /**
     * Index of the next page to request; it counts down from maxPage - 1, and -1 means nothing
     * older is left to fetch.
     */
    private var page = 0
    private var total = 0
    private var isSelf = false
    /**
     * Status bitmask last requested; every stream keeps only items whose status shares a bit with
     * it.
     */
    private var status = QuestionStatus.QuestionPublished.status
    /**
     * -1 marks that no pull response has arrived since the last refresh; otherwise it holds
     * ceil(total / PAGE_COUNT).
     */
    private var maxPage = -1
    /**
     * Handed directly to questionList, so observers receive this same instance on every emission.
     */
    private val allQuestions = arrayListOf<LPQuestionPullResItem>()
    /**
     * Decides which count getTotal uses and whether only statuses 6 or 4 are kept.
     */
    var tabStatus:RouterViewModel.QATabStatus = RouterViewModel.QATabStatus.AllStatus
    private val PAGE_COUNT = 10
    private val liveRoom by lazy {
        routerViewModel.liveRoom
    }

    fun generateQuestion(content: String): LPError {
        // Only the immediate error is returned; the created question arrives later on
        // observableOfQuestionSendRes and is merged in subscribe().
        return liveRoom.toolBoxVM.requestQuestionSend(content)
    }

    private fun getPageCeil(total: Int): Int {
        // Rounds up: total 25 gives 3, total 20 gives 2, total 0 gives 0.
        return if (total % PAGE_COUNT != 0) total / PAGE_COUNT + 1 else total / PAGE_COUNT
    }

    fun loadMoreQuestions(status: Int = 15, isSelf: Boolean = false): LPError {

        // Stops once page has reached maxPage; while maxPage is still -1 this check never rejects.
        if (page >= maxPage && maxPage != -1) {
            return LPError(-1024)
        }
        // page drops below 0 once the oldest page is merged, e.g. total 25 ends at page 3 - 1 - 3
        // = -1.
        if (page < 0) {
            return LPError(-1024)
        }
        val req = LPQuestionPullReqModel()
        // Remembered so refreshQuestions, the follow-up request after the first response, and the
        // stream filters reuse the same query.
        this.status = status
        this.isSelf = isSelf
        req.page = page
        req.countPerPage = PAGE_COUNT
        req.status = status
        req.isSelf = if (isSelf) 1 else 0
        return liveRoom.toolBoxVM.requestQuestionPullReq(req)
    }

    fun publishAnswer(id: String, content: String) {
        // Marks the question replied and published, with content sent as the answer.
        var pubReq = LPQuestionPubTriggerModel(id, QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionPublished.status, content, liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(pubReq)
    }

    fun publishQuestion(id: String, content: String) {
        val pubReq = LPQuestionPubTriggerModel(id, QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnReplied.status or QuestionStatus.QuestionPublished.status, content, liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(pubReq)
    }

    fun refreshQuestions() {
        // Resetting maxPage to -1 makes the next pull response take the first-response branch;
        // questionList is not emitted until that response arrives.
        page = 0
        maxPage = -1
        allQuestions.clear()
        loadMoreQuestions(status, isSelf)
    }


    fun saveQuestion(id: String, content: String) {
        // getReplyItem appends the answer to the cached question as a side effect, so the local
        // item holds the reply before any server event.
        var questionItem = getReplyItem(id,content, allQuestions)
        var questionStatus = QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnPublished.status
        if (questionItem != null) {
            // Keeps the question's published state: an item with the published bit stays
            // published, otherwise it is saved unpublished; unknown ids use the unpublished value
            // set above.
            questionStatus = if (questionItem.status and QuestionStatus.QuestionPublished.status != 0) {
                QuestionStatus.QuestionPublished.status or QuestionStatus.QuestionReplied.status
            } else {
                QuestionStatus.QuestionUnPublished.status or QuestionStatus.QuestionReplied.status
            }
        }
        val saveReq = LPQuestionPubTriggerModel(id, questionStatus, content, liveRoom.currentUser)
        liveRoom.toolBoxVM.requestQuestionPub(saveReq)
    }

    /**
     * Returns the first item with a matching id after adding a reply entry from the current user;
     * returns null and changes nothing when no id matches.
     */
    private fun getReplyItem(questionId:String,answer:String,question:MutableList<LPQuestionPullResItem>): LPQuestionPullResItem? {
        for (questionItem in question){
            if (questionItem.id == questionId){
                val replyItem = LPQuestionPullListItem()
                replyItem.from = liveRoom.currentUser as LPUserModel
                replyItem.content = answer
                questionItem.itemList.add(replyItem)
                return questionItem
            }
        }
        return null
    }

    fun unPublishQuestion(id: String, content: String = "") {
        // Built without content; content is attached only when not blank, so the default empty
        // string sends none.
        val unPubReq = LPQuestionPubTriggerModel(id, QuestionStatus.QuestionReplied.status or QuestionStatus.QuestionUnReplied.status or QuestionStatus.QuestionUnPublished.status, liveRoom.currentUser)
        if (!content.isBlank()) {
            unPubReq.content = content
        }
        liveRoom.toolBoxVM.requestQuestionPub(unPubReq)
    }


    @SuppressLint("CheckResult")
    override fun subscribe() {

        // Pull responses pass through a match against the current query, a drop of empty pages,
        // ToPublish trimming, then the merge into allQuestions.
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionPullRes
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Admins match by shared status bit and, on the ToPublish tab, only statuses 6
                    // or 4; other users match when the response's isSelf equals the requested one.
                    if (isAdmin(liveRoom)) {
                        //待发布分组只显示状态为 6 或 4 的问题
                        return@filter it.status and status != 0 && (it.status == 6 || it.status == 4 || tabStatus != RouterViewModel.QATabStatus.ToPublish)
                    } else {
                        return@filter !(it.isSelf xor isSelf)
                    }

                }
                .filter {
                    // An empty page means paging ran past the available data; page is stepped down
                    // and notifyLoadEmpty fires instead of a list update.
                    if (it.list == null || it.list.isEmpty()) {
                        //这里意味着当前列表已经加载到头
                        if (page>=0){
                            page--
                        }
                        notifyLoadEmpty.value = Unit
                        return@filter false
                    } else return@filter true
                }
                .map {
                    // Runs after the empty check, so a page emptied here still reaches the merge
                    // and simply adds nothing.
                    if (tabStatus==RouterViewModel.QATabStatus.ToPublish){
                        val newItems = arrayListOf<LPQuestionPullResItem>()
                        for (item in it.list){
                            if (item.status == 6 || item.status == 4){
                                newItems.add(item)
                            }
                        }
                        it.list = newItems
                    }
                    return@map it
                }
                .subscribe {
                    // The first response only supplies the total: with total 25, maxPage is 3,
                    // page becomes 2, the page-0 items are dropped and the last page is requested,
                    // whose response takes the else branch.
                    if (maxPage == -1) {
                        //第一次请求
                        val category = it.lpQuestionCategoryModel
                        total = getTotal(category)
                        maxPage = getPageCeil(total)
                        if (maxPage >1){
                            page = maxPage - 1
                            loadMoreQuestions(status, isSelf)
                            return@subscribe
                        }
                        // With one page or fewer the first response is the whole list: total 7
                        // gives maxPage 1 and page = 1 - 1 - 1 = -1, ending paging.
                        allQuestions.addAll(it.list)
                        // Ordered by lastTime, smaller values first, comparing the difference
                        // narrowed to Int.
                        allQuestions.sortWith(kotlin.Comparator { a, b -> (a.lastTime - b.lastTime).toInt() })
                        val ceil = getPageCeil(allQuestions.size)
                        page = maxPage - 1 - ceil
                        needScroll = false
                        showNewReminder = false
                        questionList.value = allQuestions
                    } else {
                        allQuestions.addAll(it.list)
                        allQuestions.sortWith(kotlin.Comparator { a, b -> (a.lastTime - b.lastTime).toInt() })
                        val category = it.lpQuestionCategoryModel
                        total = getTotal(category)
                        maxPage = getPageCeil(total)
                        // page follows from how many pages are cached: total 25 with 15 items
                        // cached gives 3 - 1 - 2 = 0, the next page to fetch.
                        val ceil = getPageCeil(allQuestions.size)
                        page = maxPage - 1 - ceil
                        needScroll = false
                        showNewReminder = false
                        questionList.value = allQuestions
                    }
                }
        )


        // Events are dropped once the composite is disposed; this subscription is added to it.
        compositeDisposable.add(liveRoom.toolBoxVM.observableOfQuestionPub
                .filter {
                    return@filter !compositeDisposable.isDisposed
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var oldQuestionItem: LPQuestionPullResItem? = null
                    // An update replaces the cached item with the same id; removing inside the
                    // loop works only because break follows at once.
                    for (lpQuestionItem in allQuestions) {
                        if (it.id == lpQuestionItem.id) {
                            oldQuestionItem = lpQuestionItem
                            allQuestions.remove(lpQuestionItem)
                            break
                        }
                    }
                    val newQuestionItem = LPQuestionPullResItem()
                    newQuestionItem.lastTime = it.lastTime
                    newQuestionItem.id = it.id
                    newQuestionItem.status = it.status
                    // Events without content keep the old reply list, or an empty one for a
                    // question not cached.
                    if (it.content == null || it.content.isEmpty()) {
                        val itemList = oldQuestionItem?.itemList ?: arrayListOf()
                        newQuestionItem.itemList = itemList
                    } else {
                        newQuestionItem.itemList = it.content
                    }
                    // The removed item is re-added only if it still matches the current tab and
                    // query, so a status change can drop a question from the list.
                    if (isAdmin(liveRoom)) {
                        if (it.status and status != 0) {
                            val checkStatus = it.status
                            if (checkStatus == 6 || checkStatus == 4 || tabStatus!=RouterViewModel.QATabStatus.ToPublish) {
                                allQuestions.add(newQuestionItem)
                            }
                        }
                    } else {
                            if (isSelf) {
                                // In the own-questions view, only questions whose owner equals the
                                // current user's number are added.
                                if (it.owner == routerViewModel.liveRoom.currentUser.number) {
                                    if (it.status and status != 0) {
                                        allQuestions.add(newQuestionItem)
                                        showNewReminder = true
                                    }

                                }
                            } else {
                                if (it.status and status != 0) {
                                    allQuestions.add(newQuestionItem)
                                    showNewReminder = true
                                }
                            }

                    }
                    allQuestions.sortWith(kotlin.Comparator { a, b -> (a.lastTime - b.lastTime).toInt() })
                    // total is taken from the event only outside the own-questions view; there the
                    // last pulled total is kept.
                    if (!isSelf){
                        total = getTotal(it.categoryModel)
                    }
                    maxPage = getPageCeil(total)
                    val ceil = getPageCeil(allQuestions.size)
                    page = maxPage - 1 - ceil
                    needScroll = false
                    questionList.value = allQuestions
                })


        val questionSendResList = liveRoom.toolBoxVM.observableOfQuestionSendRes
                .filter {
                    return@filter !compositeDisposable.isDisposed
                }
                .filter {
                    // Same matching as pull responses, except that non-admins in the own-questions
                    // view compare the sender's number with the current user's number.
                    return@filter if (isAdmin(liveRoom)) {
                        //待发布分组只显示状态为 6 或 4 的问题
                        return@filter it.status and status != 0 && (it.status == 6 || it.status == 4 || tabStatus != RouterViewModel.QATabStatus.ToPublish)
                    } else {
                        if (isSelf) {
                            return@filter it.from.number == routerViewModel.liveRoom.currentUser.number && it.status and status != 0
                        } else {
                            return@filter it.status and status != 0
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(questionSendResList
                .subscribe {
                    val newQuestionItem = LPQuestionPullResItem()
                    newQuestionItem.id = it.id
                    newQuestionItem.lastTime = it.lastTime
                    newQuestionItem.status = it.status
                    val newItem = LPQuestionPullListItem()
                    newItem.content = it.content
                    newItem.from = it.from
                    newItem.time = it.time
                    val itemList = arrayListOf<LPQuestionPullListItem>()
                    itemList.add(newItem)
                    newQuestionItem.itemList = itemList
                    allQuestions.add(newQuestionItem)
                    // Sorted by comparing each lastTime narrowed to Int, unlike the other merges.
                    allQuestions.sortWith(kotlin.Comparator { a, b ->  a.lastTime.toInt() - b.lastTime.toInt()})

                    total = getTotal(it.lpQuestionCategoryModel)
                    maxPage = getPageCeil(total)
                    val ceil = getPageCeil(allQuestions.size)
                    page = maxPage - 1 - ceil
                    // Only non-admins on the AllStatus tab get a scroll request for a newly sent
                    // question.
                    needScroll = !isAdmin(liveRoom) && tabStatus == RouterViewModel.QATabStatus.AllStatus
                    showNewReminder = false
                    questionList.value = allQuestions
                })

    }

    private fun getTotal(category: LPQuestionCategoryModel): Int {
        // Picks the count for the current tab: with total 30 and reply 12, ToAnswer counts 18,
        // giving maxPage 2.
        return when(tabStatus){
            RouterViewModel.QATabStatus.ToAnswer ->{
                return category.total - category.reply
            }
            RouterViewModel.QATabStatus.ToPublish ->{
                return category.replynopub
            }
            RouterViewModel.QATabStatus.Published ->{
                return category.pub
            }
            else -> category.total
        }
    }




}
