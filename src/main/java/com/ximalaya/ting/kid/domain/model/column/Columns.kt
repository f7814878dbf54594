/*
 * Pairs a name with its columns, empty unless given, for Java serialization.
 */
package com.ximalaya.ting.kid.domain.model.column

import java.io.Serializable

data class Columns(
    val name: String,
    val columns: List<Column> = emptyList()
) : Serializable
