/*
 * Carries a nullable cover image URL together with an integer type.
 */
package com.ximalaya.ting.kid.domain.model.account

data class RegisterInfo(
        val coverUrl: String?,
        val type: Int
)
