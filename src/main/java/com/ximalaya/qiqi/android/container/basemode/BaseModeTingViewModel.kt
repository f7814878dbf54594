/*
 * Loads the home page data over HTTP, turns it into the adapter's typed rows and publishes them
 * through LiveData. fetchHomePageInfo calls onPreExecute, sends the request and parses the JSON
 * body on the network thread. It then moves to the main thread, where parsed data builds the rows
 * and calls onSuccess, and a failure or missing data calls onError. Card widths for the three list
 * types are computed once, at construction, from the screen width and dimension resources. Pending
 * main-thread posts are dropped when the view model is cleared.
 */
package com.ximalaya.qiqi.android.container.basemode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.model.DataResponse
import com.ximalaya.qiqi.android.model.info.DashboardBannerListBean
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean
import com.ximalaya.qiqi.android.model.info.HomePageTitleBean
import com.ximalaya.qiqi.android.model.info.NewHomePageInfoBean
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

 class BaseModeTingViewModel : ViewModel() {

    companion object {
        private const val TAG = "DashboardTingViewModel"
    }
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * MainHandlerProvider is a function object, so lazy uses it as the initializer and creates the
     * Handler on first use.
     */
    private val mainHandle by lazy(MainHandlerProvider)
    /**
     * Set from the response's hasDictation flag on each successful fetch.
     */
    val hasDictationLiveData = MutableLiveData<Boolean>()
    val listLiveData = MutableLiveData<ArrayList<DataItemEntity>>()

    /**
     * The argument is the row view type, so each width matches the list type that uses it.
     */
    val bigPictureWidth = calcAppositeWidth(2)
    val smallPictureWidth = calcAppositeWidth(3)
    val customizeWidth = calcAppositeWidth(4)

    /**
     * Starts from a base width per type and shrinks it until the whole cards that fit, plus count
     * + 2 paddings, fit in the screen width. For example, with screen 1080, base 320 and padding
     * 32: count 3, paddings 160, 1080 - 960 - 160 = -40, so the width drops by 32 / 3 = 10 to 310
     * (still -10) and then 300 (20), giving 300. The count is fixed before the loop. Unknown types
     * and any exception give 0, which also happens if count is 0 and the loop is entered.
     */
    private fun calcAppositeWidth(value: Int) =
        try {
            var appositeWidth = when (value) {
                2 -> UtilResource.getDimensionPixelSize(R.dimen.size_160)
                3 -> UtilResource.getDimensionPixelSize(R.dimen.size_102)
                4 -> UtilResource.getDimensionPixelSize(R.dimen.size_160)
                else -> 0
            }

            if (appositeWidth != 0) {
                val appositePadding = UtilResource.getDimensionPixelSize(R.dimen.padding_16)
                val screenWidth = UtilScreen.getScreenWidth()
                val appositeCount = screenWidth / appositeWidth
                val appositePaddingTotal = (appositeCount + 2) * appositePadding

                if (screenWidth - appositeCount * appositeWidth - appositePaddingTotal < 0) {//出现放不下的情况
                    //减少appositeWidth并重新计算
                    while (screenWidth - appositeCount * appositeWidth - appositePaddingTotal < 0) {
                        // Each step is at least 1 pixel, so the loop always ends.
                        appositeWidth -= (appositePadding / appositeCount).coerceAtLeast(1)
                        UtilLog.d(TAG, "appositeWidth:" + appositeWidth)
                    }
                }
                UtilLog.d(TAG, "finalAppositeWidth:" + appositeWidth)
                appositeWidth
            } else {
                0
            }


        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

    fun fetchHomePageInfo(
        onError: (Throwable?) -> Unit,
        onPreExecute: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Runs on the caller's thread before the request is sent.
        onPreExecute()
        QHttpClient.getAsync(
            HttpClientStartup.getBaseUrl() + "/qqx/xkListen/base/queryAppHomeInfo",
            null,
            object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // OkHttp calls back on a background thread, so the error callbacks are posted
                    // to the main thread.
                    mainHandle.post {
                        onError(e)
                        HttpExceptionHandler.handleHttpException(e)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    var resObj: DataResponse<NewHomePageInfoBean>? = null
                    try {
                        // An empty or blank body, or a parse error, leaves resObj null, and that
                        // leads to onError with "data null" below.
                        response.body?.string()?.takeIf { it.isNotBlank() }?.let {
                            resObj = UtilGson.fromJson(it, HomeInfoTypeToken().type)
                        }
                    } catch (error: Throwable) {
                        error.printStackTrace()
                    }

                    mainHandle.post {
                        resObj?.data?.let {
                            // Published before the rows are built, so observers see the flag
                            // before listLiveData changes.
                            hasDictationLiveData.postValue(it.hasDictation)
                            buildHomeItems(it)
                            onSuccess()
                        } ?: onError(Throwable("data null"))
                    }
                }
            })
    }

    /**
     * 构建首页列表数据
     */
    private fun buildHomeItems(result: NewHomePageInfoBean) {
        // Rows come out in display order: at most one banner row, then a title row and a list row
        // for each usable category. Any exception while building is printed and nothing is posted.
        try {
            val itemList = arrayListOf<DataItemEntity>()
            //banner
            result.bannerList?.takeIf { it.isNotEmpty() }?.let {
                // Wraps the banner list with an empty first argument as a type 0 row; an empty or
                // null bannerList adds no banner row.
                itemList.add(DataItemEntity(DashboardBannerListBean("", it), 0))
            }

            result.categoryList?.forEachIndexed { index: Int, tabLocationListBean: HomePageCategoryInfoBean ->
                tabLocationListBean.list?.let { categoryItems ->
                    categoryItems.forEach {
                        // Each item is tagged with its category's title.
                        it.contentType = tabLocationListBean.categoryTitle
                    }
                    val contentType = tabLocationListBean.resolveCategoryType()
                    // A category whose imgType is not mapped, or whose list is empty, adds neither
                    // its title row nor its list row.
                    if (contentType!=null&&categoryItems.isNotEmpty()) {
                        //标题
                        itemList.add(
                            // The adapter's title row reads icon, title and sub-title from the category itself.
                            DataItemEntity(tabLocationListBean, 1)
                        )
                        //列表
                        itemList.add(
                            DataItemEntity(
                                tabLocationListBean,
                                contentType
                            )
                        )
                    }
                }

            }
            listLiveData.postValue(itemList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Maps imgType "0", "1" and "2" to view types 2, 3 and 4, and anything else to null.
     */
    private fun HomePageCategoryInfoBean.resolveCategoryType() =
        when (imgType) {
            "0" -> //大图
                2
            "1" //小图
            -> 3
            "2" //自定义
            -> 4
            else -> null
        }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()

        // Removes every pending post on the handler, so callbacks queued by an in-flight request
        // do not run after clearing.
        mainHandle.removeCallbacksAndMessages(null)
    }
}
