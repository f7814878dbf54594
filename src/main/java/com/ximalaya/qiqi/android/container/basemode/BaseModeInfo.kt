/*
 * Groups four nullable home-page parts: king-kong locations, tab items, banners and a
 * resource-location bean. @Keep stops shrinking from removing or renaming the class and its
 * fields.
 */
package com.ximalaya.qiqi.android.container.basemode

import androidx.annotation.Keep
import com.ximalaya.qiqi.android.model.info.HomePageBannerInfoBean
import com.ximalaya.qiqi.android.model.info.HomePageResourceBean
import com.ximalaya.qiqi.android.model.info.HomePageTabBean
import com.ximalaya.qiqi.android.model.info.KingKongBean

@Keep
data class BaseModeInfo(
    val kingKongLocationList: List<KingKongBean>?,
    val itemList: List<HomePageTabBean>?,
    val bannerList: List<HomePageBannerInfoBean>?,
    val resourceLocationInfo: HomePageResourceBean?
)
