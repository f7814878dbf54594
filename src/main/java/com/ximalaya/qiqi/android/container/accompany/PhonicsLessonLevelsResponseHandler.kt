/*
 * Routes a phonics level-list response to onSuccess when it carries a non-empty list, and to
 * onError otherwise. The error callback gets no details about which case occurred.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.LevelTitleBean

import java.util.ArrayList

import kotlin.jvm.functions.Function1

internal class PhonicsLessonLevelsResponseHandler(
    private val onSuccess: (ArrayList<LevelTitleBean>) -> Unit,
    private val onError: () -> Unit
) : Function1<DataResponse<ArrayList<LevelTitleBean>>?, Unit> {

    override fun invoke(response: DataResponse<ArrayList<LevelTitleBean>>?) {
        // A null response, null data and an empty list all go to onError, so onSuccess is only
        // called with a list holding at least one entry.
        if (response?.data?.isNotEmpty() == true) {
            onSuccess(response!!.data!!)
        } else {
            onError()
        }
    }
}
