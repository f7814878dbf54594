/*
 * Passes the first item of a list response to onSuccess. A null or empty list calls onError
 * instead.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.model.info.ListBizAddTeacherDetailBean

internal class ListBizAddTeacherDetailResponseHandler(
private val onError: () -> Unit,
private val onSuccess: (ListBizAddTeacherDetailBean) -> Unit
) : (ResponseInfo<MutableList<ListBizAddTeacherDetailBean>>) -> Unit {

  override fun invoke(info: ResponseInfo<MutableList<ListBizAddTeacherDetailBean>>) {
    val list = info.data
    if (list.isNullOrEmpty()) {
      onError()
    } else {
      // Only the first element is used. For a list of three beans, list[0] goes to onSuccess and
      // the other two are ignored.
      onSuccess(list[0])
    }
  }
}
