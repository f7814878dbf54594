package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPForbidUserModel
import io.reactivex.Observable
import io.reactivex.ObservableSource

class LiveRoomViewModelSubscribe35 : Function1<List<LPForbidUserModel>, ObservableSource<out LPForbidUserModel>> {
    /**
     * Converts the user list with Observable.fromIterable into an ObservableSource of LPForbidUserModel items.
     */
    override operator fun invoke(it: List<LPForbidUserModel>): ObservableSource<out LPForbidUserModel> = Observable.fromIterable(it)
}
