/*
 * Applies a more-audios response to the view model. It passes each audio bean to the view model
 * for URL resolution, publishes the list, level and content type to its LiveData fields, and then
 * signals completion.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBeanList

import kotlin.jvm.functions.Function1

internal class MoreAudiosResponseHandler(
    private val onSuccess: () -> Unit,
    private val viewModel: AccompanyTingViewModel
) : Function1<ResponseInfo<AccompanyAudioBeanList>?, Unit> {
    override fun invoke(t: ResponseInfo<AccompanyAudioBeanList>?) {
        UtilLog.d("AccompanyTingViewModel", "-----getMoreAudios $t")

        // When the response or its data is null, no LiveData is touched, but onSuccess below still
        // runs.
        t?.data?.let { res ->
            res.audios?.forEach { audio ->
                audio?.let { embedded ->
                    viewModel.resolveBeanAudioUrl(embedded)
                }
            }
            // The list is published only after every non-null audio has been handed to
            // resolveBeanAudioUrl.
            viewModel.audioListLiveData.value = res
            // A missing page falls back to the level "all".
            viewModel.levelLiveData.value = res.page ?: "all"
            viewModel.contentTypeLiveData.value = res.contentType
        }

        // Runs on every call, whether or not any data was applied.
        onSuccess()
    }
}
