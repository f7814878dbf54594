/*
 * Wraps a pre-execute callback and runs it each time it is invoked.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

internal class QueryLessonListV2PreExecute(
private val onPreExecute: () -> Unit
) : () -> Unit {
override fun invoke() {
onPreExecute()
}
}
