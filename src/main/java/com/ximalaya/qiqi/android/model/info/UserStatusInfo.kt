package com.ximalaya.qiqi.android.model.info

/**
 * What the server deduces from the user's orders: which camps were bought and which orders exist.
 * A flag that is absent stays null, which callers treat as "not bought".
 */
data class UserStatusInfo(
    val hasBuyOldCamp: Boolean? = null,
    val hasBuyNewCamp: Boolean? = null,
    val hasBuyNewLongCamp: Boolean? = null,
    val hasBuyNewNotLongCamp: Boolean? = null,
    val hasBuyThreeCamp: Boolean? = null,
    val hasBuyThreeOneCamp: Boolean? = null,
    val hasBuyFourCamp: Boolean? = null,
    val hasThreeLongCampOrder: Boolean? = null,
    val hasThreeExperienceCampOrder: Boolean? = null,
    val hasFourLongCampOrder: Boolean? = null,
    val hasFourExperienceCampOrder: Boolean? = null,
    val oldSalePageUrl: String? = null,
    /** Which kind of camp the first-meeting recommendation shows ("0", "1", "8"). */
    val activityType: String? = null,
)
