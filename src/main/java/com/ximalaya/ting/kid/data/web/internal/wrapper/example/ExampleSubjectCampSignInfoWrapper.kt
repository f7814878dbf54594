/*
 * Response envelope for ExampleSubjectCampSignInfo, where msg and ret have defaults and data must
 * be supplied.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.example

import com.ximalaya.ting.kid.domain.model.example.ExampleSubjectCampSignInfo

internal data class ExampleSubjectCampSignInfoWrapper(
    val msg: String = "",
    val ret: Long = 0,
    val data: ExampleSubjectCampSignInfo
)
