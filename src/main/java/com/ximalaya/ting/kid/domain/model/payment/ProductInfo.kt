/*
 * Immutable product description for payment; the class is open for subclassing, and extraInfo is
 * null when omitted.
 */
package com.ximalaya.ting.kid.domain.model.payment

import com.ximalaya.ting.kid.domain.model.biz.Product
import com.ximalaya.ting.kid.domain.model.biz.ProductId

open class ProductInfo(
        val productId: ProductId,
        val title: String,
        val name: String,
        val product: Product,
        val extraInfo: List<OrderExtraItem>? = null
)
