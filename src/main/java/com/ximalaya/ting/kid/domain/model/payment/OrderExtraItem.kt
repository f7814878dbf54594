package com.ximalaya.ting.kid.domain.model.payment

/** An extra line shown with an order (such as a gift that comes with the product). */
class OrderExtraItem
