/*
 * Loads the home page and flattens it into DataItemEntity rows, each pairing a bean with an
 * integer view type, and posts them through homeItems. getNewHomePageContent fetches the page,
 * reports through its three callbacks, posts hasDictation and hands the data to parseHomePageInfo.
 * That method adds a banner row (type 0), then a title row (type 1) and a list row for each usable
 * category, then a title row and an album row (type 5) for each content entry of itemType 17. The
 * three item widths are computed once when the view model is created.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.DashboardBannerListBean
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean
import com.ximalaya.qiqi.android.model.info.HomePageTitleBean
import com.ximalaya.qiqi.android.model.info.NewHomePageInfoBean
import com.ximalaya.qiqi.android.model.info.PageViewItemBaseInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class DashboardTingViewModel : ViewModel() {
    companion object {
        private const val TAG = "DashboardTingViewModel"
    }

    /**
     * Holds the fetch subscriptions, which doOnSubscribe adds; onCleared clears them.
     */
    private val disposables = CompositeDisposable()

    // 听编字段
    val hasDictation: MutableLiveData<Boolean> = MutableLiveData()

    val homeItems: MutableLiveData<ArrayList<DataItemEntity>> = MutableLiveData()

    /**
     * Computed once, at construction; a failed lookup yields 0.
     */
    val itemWidthLarge = calculateItemWidth(2)
    val itemWidthMedium = calculateItemWidth(3)
    val itemWidthSmall = calculateItemWidth(4)

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private fun calculateItemWidth(columnsCount: Int): Int {
        try {
            var appositeWidth = 0
            // Two and four columns both start from size_160, three from size_102, and any other
            // count returns 0.
            appositeWidth = when (columnsCount) {
                2 -> UtilResource.getDimensionPixelSize(R.dimen.size_160)
                3 -> UtilResource.getDimensionPixelSize(R.dimen.size_102)
                4 -> UtilResource.getDimensionPixelSize(R.dimen.size_160)
                else -> 0
            }
            if (appositeWidth == 0) {
                return 0
            }
            val margin = UtilResource.getDimensionPixelSize(R.dimen.padding_16)
            val screenWidth = UtilScreen.getScreenWidth()
            // Integer division gives how many base widths fit across the screen; the column count
            // is not changed later.
            var column = screenWidth / appositeWidth

            // 每一行的总间距
            var margins = (column.plus(2)) * margin
            var calculation = screenWidth - (column * appositeWidth) - margins
            var isCanCalculation = calculation >= 0
            // The loop shrinks the width by margin / column until the row fits. For example,
            // screen 1080, width 480, margin 48: column 2, margins 192, remainder -72; 456 gives
            // -24; 432 gives 24, so 432 is returned.
            while (!isCanCalculation) {
                val integer = margin / column
                appositeWidth -= integer
                calculation = screenWidth - (column * appositeWidth) - margins
                isCanCalculation = calculation >= 0
                UtilLog.d(TAG, "appositeWidth:$appositeWidth")
            }
            UtilLog.d(TAG, "finalAppositeWidth:$appositeWidth")
            return appositeWidth
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * Maps imgType to the column count, which is also used as the row's view type; unknown values
     * give null and the category is left out.
     */
    private fun mapImgTypeToSize(bean: HomePageCategoryInfoBean): Int? {
        return when (bean.imgType) {
            "0" -> 2
            "1" -> 3
            "2" -> 4
            else -> null
        }
    }

    fun getNewHomePageContent(
        onError: (Throwable) -> Unit, onPreExecute: () -> Unit, onSuccess: () -> Unit
    ) {
        val appKey = "YOUR_APP_KEY"
        val homepageId = "269"

        val handler = NetworkApi.fetchNewHomePage(appKey, homepageId).attemptGetResponseBody()
        // A response without data sends its message to onError. Otherwise hasDictation is posted
        // before parsing. onSuccess runs after homeItems is posted, but the posted value is
        // delivered later on the main thread.
        handler.composeForApi({ onPreExecute() }).doOnNext {
            UtilLog.d(TAG, "-----getNewHomeInfo $it")
            when (val data = it.data) {
                null -> {
                    onError(Throwable(it.message))
                }

                else -> {
                    hasDictation.postValue(data.hasDictation)
                    parseHomePageInfo(data)
                    onSuccess()
                }
            }
        }.doOnError {
            UtilLog.e(TAG, "----onError $it")
            onError(it)
        }.doOnSubscribe {
            // Registering here lets onCleared dispose an unfinished request.
            it.addTo(disposables)
        }.subscribe()
    }

    /**
     * Rows are appended banner first, then categories, then album sections. An exception is only
     * printed, so homeItems is not posted, yet onSuccess still runs.
     */
    private fun parseHomePageInfo(bean: NewHomePageInfoBean) {
        try {
            val result = ArrayList<DataItemEntity>()

            // 轮播图
            val bannerListBean = bean.bannerList
            if (!bannerListBean.isNullOrEmpty()) {
                // The banner list is wrapped with an empty first argument and view type 0.
                val item = DashboardBannerListBean("", bannerListBean)
                val dataItemEntity = DataItemEntity(item, 0)
                result.add(dataItemEntity)
            }

            // 純標題+圖片滑動列表形式顯示
            val categoryList = bean.categoryList
            categoryList?.forEachIndexed { index, it ->
                val bean: HomePageCategoryInfoBean = it
                val listDataItem = bean.list

                listDataItem?.forEach {
                    // Every item is tagged with its category title, including items in categories
                    // that are skipped below; click tracking reads this tag.
                    it.contentType = bean.categoryTitle
                }

                val imgSize = mapImgTypeToSize(bean)
                // A category needs both a known imgType and a non-empty list, or it produces no
                // rows at all.
                if (imgSize != null && !listDataItem.isNullOrEmpty()) {
                    val titleItem = HomePageTitleBean(icon = bean.categoryIcon,
                        title = bean.categoryTitle,
                        moreTitle = bean.categorySubTitle,
                        moreLink = bean.listUrl,
                        position = index)

                    val titleDataItemEntity = DataItemEntity(titleItem, 1)
                    result.add(titleDataItemEntity)

                    val dataItem = DataItemEntity(bean, imgSize)
                    result.add(dataItem)
                }
            }

            // 標題+專輯列表
            addPageViewItems(result, bean.content)

            homeItems.postValue(result)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addPageViewItems(itemList: ArrayList<DataItemEntity>, pageList: ArrayList<PageViewItemBaseInfo>?) {
        if (pageList.isNullOrEmpty()) return

        pageList.forEach {
            val type = it.itemType
            // Only itemType 17 adds rows; every other type is ignored.
            when (type) {
                17 -> addAlbumSection(itemList, it)
            }
        }
    }

    private fun addAlbumSection(itemList: ArrayList<DataItemEntity>, bean: PageViewItemBaseInfo) {
        val list = bean.albumList
        if (list.isNullOrEmpty()) return

        // 標題
        val titleDataItem = DataItemEntity(
            HomePageTitleBean(
                itemId = bean.itemId,
                itemType = bean.itemType,
                iconLocal = R.drawable.ic_ting_album_section_title,
                title = bean.title,
                moreTitle = bean.moreText,
                moreLink = bean.moreLink,
                position = 0
            ), 1)
        itemList.add(titleDataItem)

        // 內容
        val listDataItem: DataItemEntity = DataItemEntity(bean, 5)
        itemList.add(listDataItem)
    }

}
