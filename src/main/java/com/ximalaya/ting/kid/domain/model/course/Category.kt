/*
 * A course category, identified by id with a display name.
 */
package com.ximalaya.ting.kid.domain.model.course

data class Category(
    val id: Long,
    val name: String
)
