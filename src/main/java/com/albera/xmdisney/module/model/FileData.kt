/*
 * Wraps one file-data string in an immutable value type.
 */
package com.albera.xmdisney.module.model

data class FileData(val fileData: String)
