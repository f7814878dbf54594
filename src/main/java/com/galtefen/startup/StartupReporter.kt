/*
 * Receives the total startup time and each task's cost for reporting.
 */
package com.galtefen.startup

import startup.model.CostTimesModel

interface StartupReporter {
    fun report(allTime: Long, costTime: List<CostTimesModel>)
}
