/*
 * Loads medal data from NetworkApi and publishes it through LiveData for the medal screens.
 * getMedalList fetches the overview, and publishMedalInfo posts it whole and also splits it into
 * achievement and collect lists that buildMedalItems flattens into header and medal rows.
 * queryMedalGetList fetches the medals of the kind chosen with setType. Subscriptions registered
 * in doOnSubscribe are held in one CompositeDisposable, which onCleared disposes.
 */
package com.ximalaya.qiqi.android.container.medal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.model.medal.MedalInfoData
import com.ximalaya.qiqi.android.model.medal.MedalTypeInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class MedalViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var type = 0 // 0表示学习勋章，1表示收集勋章

    private val mergedItems = MutableLiveData<ArrayList<MedalItem>>()
    val achievementItems = MutableLiveData<ArrayList<MedalItem>>()
    val collectItems = MutableLiveData<ArrayList<MedalItem>>()
    val queriedMedals = MutableLiveData<ArrayList<MedalInfo>>()
    val errorMessage = MutableLiveData<String>()
    private val medalInfoData = MutableLiveData<MedalInfoData>()

    /**  上报勋章数据 */
    fun reportMedalStatus(dataList: ArrayList<MedalInfo> ) {
        // A null badgeId becomes an empty entry, so the list keeps one id per medal in the same
        // order.
        val badgeIdList = ArrayList<String>().apply {
            dataList.forEach { add(it.badgeId.orEmpty()) }
        }
        NetworkApi.submitBadgeIds(badgeIdList).attemptGetResponseBody().composeForApi {

        }.subscribe()
    }

    fun getMedalInfoData(): MutableLiveData<MedalInfoData> {
        return medalInfoData
    }

    /** 获取勋章接口入口 */
    fun getMedalList(onError: (String?) -> Unit = {},) {
        // The onError callback receives an empty string when the response has no data, and the
        // throwable's message when the request fails; errorMessage gets the same value.
        NetworkApi.fetchMedalData()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("MedalViewModel", "-----getMedalList ${it}")
                if (it.data != null) {
                    publishMedalInfo(it.data)
                } else {
                    errorMessage.postValue("")
                    onError("")
                }

            }
            .doOnError {
                UtilLog.e("MedalViewModel", it)
                errorMessage.postValue(it.message)
                onError(it.message)
            }
            .doOnSubscribe {
                // Registering the subscription lets onCleared cancel a request still in flight
                // when the ViewModel goes away.
                it.addTo(disposables)
            }
            .subscribe()
    }

    fun setType(type: Int){
        this.type = type
    }

    fun getType(): Int{
        return this.type
    }

    fun getTypeName(): String{
        return if (type == 1) "Collect" else "Study"
    }

    fun queryMedalGetList() {
        NetworkApi.fetchMedals(getTypeName())
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("MedalViewModel", "-----queryMedalGetList ${it}")
                if (it.data != null) {
                    publishQueriedMedals(it.data)
                } else {
                    // Unlike getMedalList, a missing body or a failure here is only logged, and no
                    // error is posted.
                    UtilLog.d("MedalViewModel", "-----queryMedalGetList empty")
                }

            }
            .doOnError {
                UtilLog.e("MedalViewModel", it)
            }
            .doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe()
    }

    fun publishQueriedMedals(badgeList: ArrayList<MedalInfo>?) {
        // A null or empty list posts nothing, so observers keep the previous value.
        if (badgeList != null && !badgeList.isEmpty()) {
            queriedMedals.postValue(badgeList)
        }
    }

    private fun publishMedalInfo(badgeList: MedalInfoData?) {
        if (badgeList != null) {
            this.medalInfoData.postValue(badgeList)
            // The full data is posted first, then each list is converted separately; a null list
            // yields an empty item list.
            var buildMedalItems = buildMedalItems(badgeList.achievementList)
            this.achievementItems.postValue(buildMedalItems)
            buildMedalItems = buildMedalItems(badgeList.collectList)
            this.collectItems.postValue(buildMedalItems)
        }
    }

    // 按勋章类型分组，组内按 sortId 排序，每组前插入一个类型标题项
    private fun buildMedalItems(
        badgeList: List<MedalInfo>?
    ): ArrayList<MedalItem> {
        val items = arrayListOf<MedalItem>()
        // mutableMapOf keeps insertion order, so groups come out in the order their type first
        // appears; a null badgeType falls under the empty key.
        val dataMap = mutableMapOf<String, MutableList<MedalInfo>>()
        var currentType: String? = null
        badgeList?.forEach { item ->
            var list = dataMap[item.badgeType ?: ""]
            if (list == null) {
                list = mutableListOf()
                dataMap[item.badgeType ?: ""] = list
            }
            list.add(item)
        }
        dataMap.forEach { entry ->
            val badgeList = entry.value
            if (badgeList.size > 1) {
                // compareValues ranks a null sortId lowest, so such medals sort to the front of
                // their group.
                badgeList.sortWith(SortIdComparator())
            }
            badgeList.forEach { badgeInfo ->
                if (currentType != (badgeInfo.badgeType ?: "")) {
                    currentType = badgeInfo.badgeType ?: ""
                    // Every medal in a group shares one type, so this header row (view type 1) is
                    // added once per group, before the medal rows of view type 2. Example: types
                    // A, B, A give header A, A1, A2, header B, B1.
                    items.add(MedalItem(MedalTypeInfo(badgeInfo.badgeType, badgeInfo.badgeTypeValue), 1))
                }
                items.add(MedalItem(badgeInfo, 2))
            }
        }
        return items
    }

    class SortIdComparator : Comparator<MedalInfo> {
        override fun compare(o1: MedalInfo, o2: MedalInfo): Int {
            return compareValues(
                o1.sortId?.toInt(),
                o2.sortId?.toInt()
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object

}
