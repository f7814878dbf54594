/*
 * Holds a grade's numeric id and name as a serializable value.
 */
package com.ximalaya.ting.kid.domain.model.column

import java.io.Serializable

data class TextBookGrade(
    val id: Int,
    val name: String
) : Serializable
