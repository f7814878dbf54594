/*
 * Loads a paged album list for a category id from the network and exposes the title, list and
 * loading state as LiveData. loadByCategory stores the title and parses the id, then starts a
 * fresh load of page 1. loadAlbumList(true) moves to the next page, and the lastPage and
 * loadingMore flags stop duplicate requests or requests past the end. Every subscription goes into
 * one CompositeDisposable, which is cleared in onCleared.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.info.AlbumSimple
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable

class AlbumListViewModel : ViewModel() {

    companion object {
        private const val TAG = "AlbumListViewModel"
    }

    private val mutableTitle = MutableLiveData<String?>()
    val title: LiveData<String?> get() = mutableTitle

    private val disposables = CompositeDisposable()

    private val mutableAlbumList = MutableLiveData<List<AlbumSimple>?>()
    val albumList: LiveData<List<AlbumSimple>?> get() = mutableAlbumList

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    private val mutableMessage = MutableLiveData<String?>()
    val message: LiveData<String?> get() = mutableMessage

    var pageNo = 1
        private set
    var albumId = -1L
        private set

    var lastPage = false
        private set
    private var loadingMore = false

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun loadByCategory(title: String, categoryId: String) {
        mutableTitle.value = title
        // A categoryId that is not a number leaves albumId at -1, and that value is still sent in
        // the request.
        albumId = categoryId.toLongOrNull() ?: -1

        loadAlbumList()
    }

    fun loadAlbumList(loadMore: Boolean = false) {
        // A load-more call is dropped after the server reports the last page, or while another
        // load-more is running; a fresh load always goes ahead.
        if (loadMore && (lastPage || loadingMore)) {
            return
        }
        if (!loadMore) {
            // A fresh load starts again at page 1 and resets the paging flags, and only this path
            // turns on the loading indicator.
            pageNo = 1
            lastPage = false
            loadingMore = false
            mutableLoading.value = true
        } else {
            loadingMore = true
            // For example, after page 1 this sends page 2; if that request fails, doOnError steps
            // pageNo back to 1.
            pageNo++
        }

        NetworkApi.fetchAlbumMeaning(albumId, pageNo)
                .attemptGetResponseBody()
                .composeForApi { }
                .doOnNext {
                    val albumList = it.data?.content
                    // A response with no data block counts as the last page, so later load-more
                    // calls stop.
                    lastPage = it.data?.isLast ?: true
                    mutableTitle.value = it.data?.title ?: ""
                    // Each page's list replaces the previous value instead of being appended to
                    // it.
                    mutableAlbumList.value = albumList
                    mutableLoading.value = false

                    loadingMore = false
                }
                .doOnError {
                    UtilLog.e(TAG, it)
                    mutableLoading.value = false

                    loadingMore = false

                    // Null tells observers that the request failed.
                    mutableAlbumList.value = null
                    if (loadMore) {
                        pageNo--
                    }
                }
                .doOnSubscribe { it.addTo(disposables) }
                .subscribe()
    }
}
