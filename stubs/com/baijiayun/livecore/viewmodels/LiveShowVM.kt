// Stand-in for the live SDK's (com.baijiayun) live-show (shop) state of a room: whether product
// prices are shown; each change is broadcast to the room's screens.
package com.baijiayun.livecore.viewmodels

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LiveShowVM {
    private val priceVisible = BehaviorSubject.createDefault(true)

    var isProductPriceVisible: Boolean
        get() = priceVisible.value ?: true
        set(value) = priceVisible.onNext(value)

    val observableOfProductPriceVisible: Observable<Boolean> get() = priceVisible
}
