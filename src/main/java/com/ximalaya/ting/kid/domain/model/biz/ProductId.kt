/*
 * Pairs a numeric id with an integer type; data class equality compares both.
 */
package com.ximalaya.ting.kid.domain.model.biz

data class ProductId(val id: Long, val type: Int)
