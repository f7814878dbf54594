// Stand-in for the live SDK's (com.baijiayun) live-show (shop) state of a room: whether product
// prices are shown, the products on sale and the one being explained; each change is broadcast to
// the room's screens. No room server sends products here, so the sale list starts empty; a search
// finds the products on sale whose name holds the words.
package com.baijiayun.livecore.viewmodels

import com.baijiayun.livecore.models.LPLiveProductModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class LiveShowVM {
    private val priceVisible = BehaviorSubject.createDefault(true)
    private val sellProducts = BehaviorSubject.createDefault<List<LPLiveProductModel>>(emptyList())
    private val productExplain = PublishSubject.create<LPLiveProductModel>()

    var isProductPriceVisible: Boolean
        get() = priceVisible.value ?: true
        set(value) = priceVisible.onNext(value)

    val observableOfProductPriceVisible: Observable<Boolean> get() = priceVisible
    val observableOfSellProducts: Observable<List<LPLiveProductModel>> get() = sellProducts
    val observableOfProductExplain: Observable<LPLiveProductModel> get() = productExplain

    fun getObservableOfSearchResults(words: String): Observable<SearchResult> = Observable.fromCallable {
        SearchResult(sellProducts.value.orEmpty().filter { it.name?.contains(words.trim(), ignoreCase = true) == true })
    }

    class SearchResult(val productModels: List<LPLiveProductModel>)
}
