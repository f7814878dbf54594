/*
 * Holds one lesson of a sample-chapter page, with its report status (0 no practice, 1 needs
 * practice, 2 done), access flags and a nullable list of sections.
 */
package com.ximalaya.ting.kid.domain.model.example

/**
 * Example 样章页：lesson小节
 */
data class ExampleSmallClass(

    val id: Long,

    /* album */
    val albumId: Long,

    /* subject */
    val subjectId: Long,

    /* unit */
    val unitId: Long,

    val title: String,

    var reportStatus: Int,

    /* 是否可试读 */
    var isTryOut: Boolean,

    /* 是否已授权 */
    var isAuthorized: Boolean,

    val items:List<ExampleSection>?
) {
    companion object {
        const val REPORT_STATUS_NO_PRACTICE: Int = 0

        const val REPORT_STATUS_NEED_PRACTICE: Int = 1

        const val REPORT_STATUS_DONE: Int = 2
    }

    /**
     * Uses the same rule as `ExampleSection.isAccess`: a try-out or authorization is enough.
     */
    fun isAccess(): Boolean {
        return this.isTryOut || this.isAuthorized
    }
}
