/*
 * Mutable download-state result: step, state and progress stay null unless set, and message
 * defaults to empty.
 */
package com.albera.xmdisney.module

import androidx.annotation.Keep

@Keep
internal data class QueryDownloadStateResponse(
    var step: Int? = null,
    var state: Int? = null,
    var progress: Double? = null,
    var message: String = ""
)
