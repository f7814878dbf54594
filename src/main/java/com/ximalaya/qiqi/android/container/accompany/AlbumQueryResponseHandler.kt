/*
 * Turns an album audio-config response into the view model's audio list. A null or empty payload
 * runs onError and leaves the view model untouched. Otherwise the configs are converted to audio
 * beans through the view model, each bean's URL is resolved, the list is written to
 * audioListLiveData, and only then does onSuccess receive the same list.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBeanList
import com.ximalaya.qiqi.android.model.info.AccompanyAudioConfigBean
import com.ximalaya.qiqi.android.model.info.DataResponse

internal class AlbumQueryResponseHandler(
    private val onError: () -> Unit,
    private val viewModel: AccompanyTingViewModel,
    private val onSuccess: (audios: List<AccompanyAudioBean>) -> Unit,
) : (DataResponse<List<AccompanyAudioConfigBean>>) -> Unit {
    override fun invoke(resp: DataResponse<List<AccompanyAudioConfigBean>>) {
        UtilLog.d("AccompanyTingViewModel", "-----queryAudiosByAlbumId $resp")
        val data = resp.data
        // A null data field and an empty list are both treated as failure.
        if (data.isNullOrEmpty()) {
            onError.invoke()
        } else {
            val audios = viewModel.convertAudioConfigs(data)
            audios.forEach { viewModel.resolveBeanAudioUrl(it) }
            // This is written before onSuccess runs, so the callback sees the updated list already
            // published.
            viewModel.audioListLiveData.value = AccompanyAudioBeanList("", "", audios)
            onSuccess.invoke(audios)
        }
    }
}
