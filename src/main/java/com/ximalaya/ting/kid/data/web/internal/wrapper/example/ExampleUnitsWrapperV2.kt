/*
 * Response envelope whose data holds a nullable list of units plus errorCode and success fields.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.example

internal data class ExampleUnitsWrapperV2(
    val msg: String = "",
    val ret: Long = 0L,
    val data: ExampleUnitsData
) {
    /**
     * success defaults to false here, and units has no default and may be null.
     */
    data class ExampleUnitsData(
        val errorCode: Int = 0,
        val success: Boolean = false,
        val units: List<com.ximalaya.ting.kid.domain.model.example.ExampleUnit>?
    )
}
