/*
 * Loads the expand tab from NetworkApi and turns the response into an ordered list of
 * ExpandTabItem rows, published through items. getExpandTabContent starts the request and reports
 * back through its callbacks. handleBean builds the rows in this order: banner, Oxford tree, media
 * sections sorted by order, then ChinaRead. The subscription is added to disposables, which
 * onCleared clears, so a pending request stops reporting once the ViewModel is cleared.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.ExpandAudioDto
import com.ximalaya.qiqi.android.model.info.ExpandModuleDto
import com.ximalaya.qiqi.android.model.info.ExpandTabDataBean
import com.ximalaya.qiqi.android.network.NetworkApi

/**
 * 扩展 TAB 页 ViewModel
 * 用于管理页面数据的加载和状态
 */
class ExpandTabViewModel : ViewModel() {

    /**
     * 数据列表
     */
    val items = MutableLiveData<ArrayList<ExpandTabItem>>()

    private val disposables = CompositeDisposable()

    /**
     * 加载扩展 TAB 页内容
     *
     * @param onError 错误回调
     * @param onPreExecute 请求开始前回调
     * @param onSuccess 数据加载成功回调
     */
    fun getExpandTabContent(
        onError: (Throwable) -> Unit,
        onPreExecute: () -> Unit,
        onSuccess: () -> Unit,
    ) {
        NetworkApi.fetchExpandTabs()
            .attemptGetResponseBody()
            .composeForApi { onPreExecute() }
            .doOnNext {
                UtilLog.d("ExpandTabViewModel", "-----queryExpandTabData $it")
                // A null body is reported as an error. A body with null data still counts as
                // success but leaves items unchanged.
                if (it != null) {
                    it.data?.let { bean -> handleBean(bean) }
                    // Also reached when handleBean caught an exception and posted nothing.
                    onSuccess()
                } else {
                    onError(Throwable("数据为空"))
                }
            }
            .doOnError { 
                UtilLog.e("ExpandTabViewModel", "----onError $it")
                onError(it)
            }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    /**
     * Sections with null or empty content are skipped, so the list can hold fewer rows than there
     * are types, or none at all. itemType values 0 to 3 follow ExpandTabItem's layout types, and
     * type 2 repeats once for each non-empty media section.
     */
    private fun handleBean(bean: ExpandTabDataBean) {
        try {
            val list = ArrayList<ExpandTabItem>()
            
            // Banner 模块
            bean.bannerList?.takeIf { it.isNotEmpty() }?.let {
                list.add(ExpandTabItem(it, 0))
            }

            if (bean.bckCpbDto == null) {
                UtilLog.d("ExpandTabViewModel", "-----使用 Mock 数据调试牛津阅读树模块")
            }

            // 牛津阅读树模块
            bean.bckCpbDto?.takeIf { !it.albumBookVos.isNullOrEmpty() }?.let {
                list.add(ExpandTabItem(it, 1))
            }

            // 扩展媒体模块，按 order 升序
            bean.expandAudios?.sortedWith(ExpandOrderComparator())
                ?.forEach { info ->
                    info.list?.takeIf { it.isNotEmpty() }?.let {
                        // 将 ExpandAudioDto 转换为 ExpandModuleDto
                        val moduleDto = ExpandModuleDto(info.icon, info.title, info.list)
                        // Copies icon, title and list into the ExpandModuleDto shape that
                        // MediaCardListAdapter.setData reads.
                        list.add(ExpandTabItem(moduleDto, 2))
                    }
                }

            // ChinaRead 模块
            bean.chinaReadDto?.takeIf { !it.list.isNullOrEmpty() }?.let {
                list.add(ExpandTabItem(it, 3))
            }

            // postValue can be called from any thread and delivers to observers on the main
            // thread. If several posts arrive before delivery, observers may see only the last
            // one.
            items.postValue(list)
            
            UtilLog.d("ExpandTabViewModel", "-----处理完成，共 ${list.size} 个模块")
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.e("ExpandTabViewModel", "-----处理数据异常: ${e.message}")
        }
    }

    /**
     * A null order counts as 0. For example, orders 3, null and 1 compare as 3, 0 and 1 and come
     * out as null, 1, 3. sortedWith is stable, so equal orders keep the server's order.
     */
    class ExpandOrderComparator : Comparator<ExpandAudioDto> {
        override fun compare(o1: ExpandAudioDto, o2: ExpandAudioDto): Int {
            return compareValues(o1.order ?: 0, o2.order ?: 0)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes the current subscriptions but leaves the container usable for later
        // adds.
        disposables.clear()
    }

    companion object Factory

}
