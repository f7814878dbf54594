/*
 * Holds a camera rectangle's width, height and position as percentages.
 */
package com.albera.xmdisney.module.model

data class CameraData(
    val widthPercent: Float, //宽高百分比
    val heightPercent: Float,  //宽高百分比
    val xPercent: Float,
    val yPercent: Float
)
