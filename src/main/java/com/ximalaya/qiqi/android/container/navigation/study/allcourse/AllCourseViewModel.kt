/*
 * Loads the kid channel course list over the network and accumulates its items for a list screen.
 * queryAllCourseList sends the request, drops items without an item type, stores the page info,
 * appends the items through appendCourses and reports back through callbacks. Each subscription
 * joins a shared CompositeDisposable, which onCleared clears, and resetPaging empties the
 * accumulated items before a fresh load.
 */
package com.ximalaya.qiqi.android.container.navigation.study.allcourse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.KidChannelPageInfo
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AllCourseViewModel : ViewModel() {

    var queryType: String? = null
    var pageInfo: KidChannelPageInfo? = null
    private set

    private val disposables: CompositeDisposable = CompositeDisposable()
    val courseItems: ArrayList<RecommendCItem> = arrayListOf()
    var pageIndex = 1
    private set
    val resultLiveData = MutableLiveData<Any>()


    fun queryAllCourseList(
        courseType: String,
        gradeVersion: String = getVersionName(),
        onPreExecute: () -> Unit = {},
        onSuccess: (KidChannelPageInfo) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {

        // A null queryType falls back to "expand", and the request fails with a timeout error
        // after 20 seconds.
        NetworkApi.fetchKidChannel(queryType ?: "expand").attemptGetResponseBody()
            .timeout(20, TimeUnit.SECONDS)
            .composeForApi { onPreExecute() }
            .doOnNext {
                // Items without an itemType are removed here, before they reach pageInfo or
                // courseItems.
                it.data?.content?.removeIf {
                    it.itemType == null
                }

                it.data?.let { studyListInfo ->
                    pageInfo = studyListInfo
                    appendCourses(studyListInfo.content)
                    onSuccess(studyListInfo)
                } ?: onError(Throwable("studyListInfo is null"))
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe({}, {
                // Errors go to the caller's onError first and then to the shared HTTP exception
                // handler.
                onError(it)
                HttpExceptionHandler.handleHttpException(it)
            })
    }

    fun resetPaging() {
        pageIndex = 1
        courseItems.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private fun appendCourses(list: List<RecommendCItem>?) {
        if (list.isNullOrEmpty()) return

        courseItems.addAll(list)
        // Positions are renumbered across the whole list, so with 3 items held and 2 appended they
        // become 0 to 4. Null or empty input returns early and changes nothing.
        courseItems.forEachIndexed { index, recommendCItem -> recommendCItem.modulePosition = index }
    }

    companion object {
        private fun getVersionName() : String{
            // Versions 1 to 4 map to "1.0" through "4.0", and any other value gives an empty
            // string.
            return when(Store.Config.curHuiBenVersion){
                1 -> "1.0"
                2 -> "2.0"
                3 -> "3.0"
                4 -> "4.0"
                else -> ""
            }
        }
    }
}
