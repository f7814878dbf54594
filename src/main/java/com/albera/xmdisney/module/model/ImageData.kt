/*
 * Wraps one image-data string in an immutable value type.
 */
package com.albera.xmdisney.module.model

data class ImageData(val imageData:String)
