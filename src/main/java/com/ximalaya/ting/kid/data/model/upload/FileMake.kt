/*
 * Immutable value holding a single non-null file URL string.
 */
package com.ximalaya.ting.kid.data.model.upload

data class FileMake(

    val fileUrl: String

)
