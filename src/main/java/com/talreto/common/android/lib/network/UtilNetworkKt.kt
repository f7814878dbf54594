/*
 * Extension checks that compare a status code or text against fixed success values.
 */
package com.talreto.common.android.lib.network

fun Int.success() = this == 200

fun String.success() = this == "200"

fun String?.ok() = this == "ok"
