package com.ximalaya.ting.kid.domain.model.price

import com.ximalaya.ting.kid.domain.model.biz.Product

/** A product's prices in cents: the retail price and the price for VIP accounts. */
interface Price2 : Product {
    val price: Long
    val vipPrice: Long
}
