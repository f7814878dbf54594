/*
 * Decides whether freshly loaded home or profile data differs from the cached copy enough to
 * redraw. A missing side always counts as changed.
 */
package com.ximalaya.qiqi.android.model

import com.ximalaya.qiqi.android.model.info.HomePageInfo
import com.ximalaya.qiqi.android.model.info.HomePageLessonBean
import com.ximalaya.qiqi.android.model.info.HomePageTabBean
import com.ximalaya.qiqi.android.model.info.UserInfo

/**
 * Compares the tab counts, then each tab's sku count, then each sku's presalePageId by index. For
 * example, two tabs with equal sku counts but one changed presalePageId return true. If itemList
 * is null on both sides, the result is false.
 */
fun dashboardNeedRefresh(old: HomePageInfo?, new: HomePageInfo?): Boolean {
    if (old == null || new == null) return true
    if (old.itemList?.size != new.itemList?.size) {
        return true
    }
    new.itemList?.forEachIndexed { position: Int, homePageTabBean: HomePageTabBean ->
        val curHomeBean = old.itemList?.get(position)
        if (homePageTabBean.skuList?.size != curHomeBean?.skuList?.size) {
            return true
        }
        homePageTabBean.skuList?.forEachIndexed { subPosition: Int, skuList: HomePageLessonBean ->
            val curSkuList = curHomeBean?.skuList?.get(subPosition)
            if (curSkuList?.presalePageId != skuList.presalePageId) {
                return true
            }
        }
    }
    return false
}

/**
 * Compares only five fields. Because of the null-safe chains, a missing joinInExperienceDto or
 * logistics on both sides counts as equal.
 */
fun judgeNeedRefreshMine(curUserInfo: UserInfo?, newUserInfo: UserInfo?): Boolean {
    if (curUserInfo == null || newUserInfo == null) return true
    if (curUserInfo.joinInExperienceDto?.jumpUrl !=
        newUserInfo.joinInExperienceDto?.jumpUrl) {
        return true
    }
    if (curUserInfo.parentNoticeUrl !=
        newUserInfo.parentNoticeUrl) {
        return true
    }
    if (curUserInfo.showSubscribeReport !=
        newUserInfo.showSubscribeReport) {
        return true
    }
    if (curUserInfo.logistics?.enable !=
        newUserInfo.logistics?.enable) {
        return true
    }
    if (curUserInfo.logistics?.addressStatus !=
        newUserInfo.logistics?.addressStatus) {
        return true
    }
    return false
}
