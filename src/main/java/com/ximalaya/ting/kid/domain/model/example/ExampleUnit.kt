/*
 * Data class describing one unit; instructions defaults to null, so callers must tell a missing
 * list from an empty one.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleUnit(
        val id: Long,
        val albumId: Long,
        val subjectId: Long,
        val title: String,
        val isTryOut: Boolean,
        val isAuthorized: Boolean,
        val unLockReason: String,
        val unLockStatus: Int,
        val instructions: List<ExampleSmallClass>? = null
)
