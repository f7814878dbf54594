/*
 * Wraps one file path string in an immutable value type.
 */
package com.albera.xmdisney.module.model

data class FilePath(val filePath: String)
