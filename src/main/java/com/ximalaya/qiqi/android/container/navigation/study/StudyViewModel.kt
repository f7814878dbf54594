/*
 * Loads the study page and the subject tab list over the network and passes results to
 * caller-supplied callbacks. It keeps the latest page and a growing list of recommendation items,
 * each numbered by position. Each request runs as an Rx chain whose subscription goes into one
 * CompositeDisposable, and onCleared clears it. Call resetPaging before a fresh load, otherwise
 * appended items keep building up across requests.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.KidChannelPageInfo
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.model.info.SubjectTabBean
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler

class StudyViewModel: ViewModel() {
    private val disposables = CompositeDisposable()

    val loading = MutableLiveData<Boolean>()

    // 学习列表页信息
    var pageInfo: KidChannelPageInfo? = null
        private set
    /**
     * Grows with each successful page load until resetPaging clears it, and is renumbered after
     * every append.
     */
    private val recommendItems: ArrayList<RecommendCItem> = arrayListOf()

    private var page = 1

    var lastRequestId = 0L

    /**
     * 查询学习列表
     */
    fun queryStudyList(
        subjectType: String,
        textVersion: String? = getHuiBenVersionName(),
        onPreExecute: () -> Unit = {},
        onSuccess: (pageInfo: KidChannelPageInfo) -> Unit = {},
        onError: (error: Throwable) -> Unit = {},
    ) {
        // Entries whose itemType is null are dropped before the result is stored, so pageInfo and
        // the combined list hold only typed items.
        NetworkApi.fetchKidChannelPageDetail(subjectType, textVersion)
            .attemptGetResponseBody().composeForApi {
                onPreExecute()
            }
            .doOnNext {
                it.data?.content?.removeIf {
                    it.itemType == null
                }
                val data = it.data
                if (data != null) {
                    pageInfo = data
                    appendRecommendItems(data.content)
                    onSuccess(data)
                } else {
                    // A null data body is not a stream error, so only onError runs here and
                    // HttpExceptionHandler is not called.
                    val error = Throwable("studyListInfo is null")
                    onError(error)
                }
            }
            .doOnError {
                onError(it)
                HttpExceptionHandler.handleHttpException(it)
            }
            .doOnSubscribe {
                // Every subscription is added to disposables, which onCleared clears.
                it.addTo(disposables)
            }.subscribe()
    }

    /**
     * 获取版本名字
     */
    companion object {
        fun getHuiBenVersionName(): String {
            // Maps the configured version 1 to 4 to its name; for example, 3 gives "3.0", and any
            // other value gives an empty string.
            return when (Store.Config.curHuiBenVersion) {
                1 -> "1.0"
                2 -> "2.0"
                3 -> "3.0"
                4 -> "4.0"
                else -> ""
            }
        }
    }

    /**
     * 查询学科Tab列表
     */
    fun querySubjectTabList(
        onPreExecute: () -> Unit,
        onSuccess: (tabList: List<SubjectTabBean>) -> Unit,
        onError: (error: Throwable) -> Unit
    ) {
        NetworkApi.fetchSubjectTabs()
            .attemptGetResponseBody().composeForApi {
                onPreExecute()
            }
            .doOnNext {
                val data = it.data
                val tabList = data?.subjectInfoList
                if (data != null && tabList != null) {
                    onSuccess(tabList)
                } else {
                    val error = Throwable("subjectTabList is null")
                    onError(error)
                }
            }
            .doOnError {
                onError(it)
                HttpExceptionHandler.handleHttpException(it)
            }
            .doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    /**
     * 为每个学科Tab生成Fragment
     */
    fun createSubjectFragments(subjectTabList: List<SubjectTabBean>): List<Fragment> {
        // One fragment per tab, in the same order; a null subjectType or subjectName is passed as
        // an empty string.
        return subjectTabList.mapIndexed { position, bean ->
            StudyListFragment.newInstance(bean.subjectType ?: "", bean.subjectName ?: "")
        }
    }

    /**
     * 初始化分页信息
     */
    fun resetPaging() {
        page = 1
        recommendItems.clear()
    }

    /**
     * 添加新的推荐
     */
    private fun appendRecommendItems(list: List<RecommendCItem>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        recommendItems.addAll(list)
        // Renumbering the whole list gives each item its index in the combined list: after 3 items
        // are appended to 5 existing ones, the new items get modulePosition 5, 6 and 7.
        recommendItems.forEachIndexed { index, recommendCItem ->
            recommendCItem.modulePosition = index
        }
    }

    override fun onCleared() {
        super.onCleared()

        disposables.clear()
    }
}
