/*
 * Holds address status fields, and every field is nullable, so readers must handle missing values.
 */
package com.ximalaya.qiqi.android.model.info

data class LogisticsBean(val addressStatus: Boolean? = false,
                         val enable: Boolean? = false,
                         val addressURL: String? = null,
                         val unfilledCount: Int? = null )
