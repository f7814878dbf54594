/*
 * Searches the live room's products by typed text and lists the matches. A search starts from the
 * keyboard's search action or a throttled tap on the start icon, and each new request cancels the
 * previous one so only the latest query's result is shown. Each result updates the count text, the
 * empty-state views and the adapter. When the on-sale product list changes, the current text is
 * searched again; when a product's explanation state changes, the rows are redrawn. The back icon
 * and the product rows report through the supplied callback.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.view.View
import android.view.inputmethod.EditorInfo
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyShowFragmentShopSearchBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The same callback drives back navigation and is handed to the adapter for row actions.
 */
class SearchFragment(val callback: ProductAdapter.ProductCallback) : BasePadFragment() {
    var adapter: ProductAdapter? = null
    var binding: BjyShowFragmentShopSearchBinding? = null

    // 销售目录返回，自动请求搜索结果
    private var disposeOfSearchResult: Disposable? = null
    /**
     * Disposing first drops any earlier query still in flight, so a slow older result cannot
     * overwrite a newer one. Empty text is sent unchanged.
     */
    private fun requestSearch(input: String) {
        RxUtils.dispose(disposeOfSearchResult)
        disposeOfSearchResult = liveRoom.liveShowVM
            .getObservableOfSearchResults(input)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateSearchResult(it.productModels)
            }
    }

    /**
     * Resolved from the router view model on first access, then reused.
     */
    val liveRoom: LiveRoom by lazy {
        routerViewModel.liveRoom
    }

    /**
     * Does nothing while the binding is null. With three products, for example, the count text is
     * formatted with 3 and both empty-state views are hidden; with none, it shows 0 and they
     * become visible.
     */
    private fun updateSearchResult(data: List<LPLiveProductModel>) {
        binding?.apply {
            if (data.isEmpty()) {
                tvSearchResultCount.text =
                    getString(R.string.bjy_base_show_shop_search_result, 0)
                ivSearchEmptyIcon.visibility = View.VISIBLE
                tvSearchEmptyDesc.visibility = View.VISIBLE
            } else {
                tvSearchResultCount.text =
                    getString(R.string.bjy_base_show_shop_search_result, data.size)
                ivSearchEmptyIcon.visibility = View.GONE
                tvSearchEmptyDesc.visibility = View.GONE
            }
            // An empty list is passed too, so rows left from an earlier search are cleared.
            adapter?.setData(data)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_show_fragment_shop_search
    }

    override fun init(view: View) {
        super.init(view)
        val binding = BjyShowFragmentShopSearchBinding.bind(view)
        this.binding = binding

        binding.apply {
            ivSearchBack.setOnClickListener {
                callback.onBackToShop(this@SearchFragment)
            }
            etSearchContent.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestSearch(etSearchContent.text.toString())
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                false
            }
            // throttleFirst ignores taps for 500 ms after one is accepted: taps at 0, 200 and 600
            // ms start searches only at 0 and 600 ms.
            compositeDisposable.add(RxUtils.clicks(ivStartSearch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requestSearch(etSearchContent.text.toString())
                })
            adapter = ProductAdapter(
                contextReference,
                liveRoom,
                false,
                callback,
                routerViewModel.isSupportLiveShow
            )
            recyclerSearchResult.layoutManager = LinearLayoutWrapManager(contextReference)
            recyclerSearchResult.adapter = adapter
            // Before any search, this shows a count of 0 and the empty-state views.
            updateSearchResult(mutableListOf())

            // The rounded themed background applies only when live show is supported; otherwise
            // the layout's own background stays.
            if (routerViewModel.isSupportLiveShow) {
                binding.container.background = DrawableBuilder()
                    .rectangle()
                    .cornerRadius(getDp(8))
                    .solidColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            binding.container.context,
                            R.attr.base_theme_window_bg_color
                        )
                    )
                    .build()
            }
        }
    }

    override fun observeActions() {
        // The search reruns with whatever text is in the field, including empty text, so the
        // results follow catalogue changes.
        compositeDisposable.add(liveRoom.liveShowVM.observableOfSellProducts
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding?.apply {
                    requestSearch(etSearchContent.text.toString())
                }
            })
        compositeDisposable.add(liveRoom.liveShowVM.observableOfProductExplain
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Redraws every row without fetching the search results again.
                adapter?.notifyDataSetChanged()
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending search so its result cannot update views after they are destroyed.
        disposeOfSearchResult?.dispose()
        disposeOfSearchResult = null
    }
}
