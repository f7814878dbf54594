// Stand-in for the live SDK's (com.baijiayun) live-show product: its id, name, prices, picture,
// buying page and shelf state.
package com.baijiayun.livecore.models

open class LPLiveProductModel(
    var id: String? = null,
    var name: String? = null,
    var price: Double = 0.0,
    var discountPrice: Double = 0.0,
    var imgUrl: String? = null,
    var buyUrl: String = "",
    var isOnShelf: Boolean = true,
    var isDiscountPriceHide: Boolean = false,
)
