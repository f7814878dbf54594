/*
 * Records analytics events for the bookshelf, door and introduce screens. Every method builds a
 * fresh Trace and picks the event kind and numeric id through click, pageView or pageExit. It then
 * adds fixed string pairs such as metaName and currPage, plus any caller values, and ends with
 * createTrace(). No state is kept between calls; the only outside read is the current user pay
 * status from StoreManager.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.ting.android.xmtrace.model.Trace

object BookshelfTracker {

/**
 * Members of the BookshelfTracker object: Java calls them through INSTANCE.
 */
fun trackLevelClick() {
    Trace().click(38633)
        .put("metaName", "swkd_LevelClick")
        .put("currPage", "swkd_Bookshelf")
        .createTrace()
}

fun trackRoadSignClick() {
    Trace().click(38634)
        .put("metaName", "swkd_RoadSignClick")
        .put("currPage", "swkd_Bookshelf")
        .createTrace()
}

/**
 * One flag picks both the id and the metaName: true gives 38639 with swkd_HDoorClick, false gives
 * 38637 with swkd_SDoorClick, and currPage is swkd_Door rather than the bookshelf.
 */
fun trackDoorClick(isHDoor: Boolean) {
    val builder = Trace().click(if (isHDoor) 38639 else 38637)
        .put("metaName", if (isHDoor) "swkd_HDoorClick" else "swkd_SDoorClick")
    // swkd_UserType falls back to an empty string when the StoreManager value or its userPayStatus
    // is null, and every method below that sends this key uses the same expression.
    builder
        .put("swkd_UserType", StoreManager.userPayStatusInfo().getValue()?.userPayStatus ?: "")
        .put("currPage", "swkd_Door")
        .createTrace()
}

fun trackBookshelfBack() {
    Trace().click(38636)
        .put("metaName", "swkd_BookshelfBack")
        .put("currPage", "swkd_Bookshelf")
        .createTrace()
}

/**
 * purchase is passed through unchanged as swkd_IfBuy; trackBookshelfShow and trackBookshelfBuy do
 * the same.
 */
fun trackBookshelfExit(purchase: String) {
    Trace().click(38628)
        .put("metaName", "swkd_BookshelfExit")
        .put("currPage", "swkd_Bookshelf")
        .put("swkd_IfBuy", purchase)
        .put("swkd_UserType", StoreManager.userPayStatusInfo().getValue()?.userPayStatus ?: "")
        .createTrace()
}

fun trackBookshelfShow(purchase: String) {
    Trace().pageView(38627, "swkd_Bookshelf")
        .put("metaName", "swkd_BookshelfShow")
        .put("currPage", "swkd_Bookshelf")
        .put("swkd_IfBuy", purchase)
        .put("swkd_UserType", StoreManager.userPayStatusInfo().getValue()?.userPayStatus ?: "")
        .createTrace()
}

fun trackBookshelfBuy(purchase: String) {
    Trace().click(38635)
        .put("metaName", "swkd_BookshelfBuy")
        .put("swkd_UserType", StoreManager.userPayStatusInfo().getValue()?.userPayStatus ?: "")
        .put("swkd_IfBuy", purchase)
        .put("currPage", "swkd_Bookshelf")
        .createTrace()
}

fun trackIntroduceClick() {
    Trace().click(38641)
        .put("metaName", "swkd_IntroduceClick")
        .put("swkd_UserType", StoreManager.userPayStatusInfo().getValue()?.userPayStatus ?: "")
        .put("currPage", "swkd_Introduce")
        .createTrace()
}

fun trackIntroduceExit() {
    Trace().pageExit(38632)
        .put("metaName", "swkd_IntroduceExit")
        .put("currPage", "swkd_Introduce")
        .createTrace()
}

fun trackIntroduceShow() {
    Trace().pageView(38631, "swkd_Introduce")
        .put("metaName", "swkd_IntroduceShow")
        .put("currPage", "swkd_Introduce")
        .createTrace()
}
}
