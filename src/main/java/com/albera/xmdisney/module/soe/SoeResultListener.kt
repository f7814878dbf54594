/*
 * Receives evaluation outcomes: a Tencent TAI result, a map result, or a failure.
 */
package com.albera.xmdisney.module.soe

import com.tencent.taisdk.TAIOralEvaluationRet

interface SoeResultListener {
    fun onSoeSuccess(result: TAIOralEvaluationRet?)

    /**
     * 返回 Map 数据
     */
    fun onNewSoeSuccess(map: Map<String, Any?>?)

    fun onSoeFail(code: Int? = -1, message: String?)
}
