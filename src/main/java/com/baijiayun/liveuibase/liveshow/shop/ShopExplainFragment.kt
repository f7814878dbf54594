/*
 * Shows a product card overlay for the product being explained in a live room, only to users who
 * are not teacher or assistant. Nothing is subscribed until actionNavigateToMain emits true;
 * initSuccess then wires the explain stream, the sell-product list, the full-screen state and
 * price visibility. An explain event with a new id fills the card through initProduct, then shows
 * it either large with a 15-second countdown that shrinks it, or directly small. The fields
 * product, isShowSmallWindow and disposableOfTimer are shared by these callbacks, and
 * onDestroyView tears every subscription down.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.glide.Glide
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.LPLiveProductModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.widgets.RadiusImageView
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ShopExplainFragment : BasePadFragment() {


    companion object {
        fun newInstance(): ShopExplainFragment {
            return ShopExplainFragment()
        }
    }

    /**
     * Held in one lazy instance so that removeObserver in onDestroyView removes exactly the
     * observer that observeForever added; false or null values are ignored.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
            }
        }
    }

    /**
     * Each disposable below is disposed in onDestroyView; disposableOfTimer is also disposed
     * before any new countdown starts and whenever the card is hidden.
     */
    private var disposableOfExplain: Disposable? = null
    private var disposableOfProductUpdate: Disposable? = null
    private var disposableOfTimer: Disposable? = null

    private var disposableOfProductPriceUpdate: Disposable? = null

    /**
     * Product currently on the card, compared by id to ignore repeated explain events; null means
     * no card is shown.
     */
    private var product: LPLiveProductModel? = null

    /**
     * True once the small layout has been applied; the full-screen observer uses it to rebuild
     * only the small layout.
     */
    private var isShowSmallWindow = false

    override fun getLayoutId(): Int = R.layout.bjy_base_shop_explain_fragment

    /**
     * Both containers start hidden until an explain event arrives; or-ing the strike-through flag
     * keeps the paint's other flags.
     */
    override fun init(view: View) {
        super.init(view)
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.shop_explain_product_price).apply {
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    override fun observeActions() {
        // observeForever is not bound to a lifecycle, which is why onDestroyView must remove it.
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        // Every subscription calls requireView(), which throws once the view is gone, so all four
        // are disposed here.
        RxUtils.dispose(disposableOfTimer)
        RxUtils.dispose(disposableOfExplain)
        RxUtils.dispose(disposableOfProductUpdate)
        RxUtils.dispose(disposableOfProductPriceUpdate)
    }

    private fun initSuccess() {
        // The role filter runs per event, so teachers and assistants never see the card.
        disposableOfExplain = routerViewModel.liveRoom.liveShowVM.observableOfProductExplain
            .observeOn(AndroidSchedulers.mainThread())
            .filter{!routerViewModel.liveRoom.isTeacherOrAssistant}
            .subscribe {
                // An empty id ends the explanation: the countdown stops, both containers hide and
                // product is cleared, so the same id can show again later.
                if (TextUtils.isEmpty(it.id)) {
                    //destroy
                    RxUtils.dispose(disposableOfTimer)
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
                    product = null
                } else if (it.id != product?.id) {
                    product = it
                    initProduct(product!!)
                    // The partner config decides between the large popup with countdown and the
                    // small card straight away.
                    if (routerViewModel.liveRoom.partnerConfig.enableLiveSellrecommendProductPopup) {
                        showExplainProductBig()
                    } else {
                        showExplainProductSmall()
                    }
                }

            }

        // The card survives a new product list only if its product is in the list and on shelf; an
        // empty list or an off-shelf item hides it and clears product.
        disposableOfProductUpdate = routerViewModel.liveRoom.liveShowVM.observableOfSellProducts
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var isExplain = false
                    it.forEach { item ->
                        if (item.id == product?.id && item.isOnShelf) {
                            isExplain = true
                        }
                    }
                    if (!isExplain) {
                        RxUtils.dispose(disposableOfTimer)
                        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
                        product = null
                    }
                }
        // Bound to this fragment's lifecycle; the small layout reads switch2FullScreen.value for
        // its end margin, so a visible small card is laid out again on each change.
        routerViewModel.switch2FullScreen.observe(this){
            it?.let {
                if (isShowSmallWindow && requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).isVisible){
                    showExplainProductSmall()
                }
            }
        }
        // The emitted value is not used; only students update, and they read isProductPriceVisible
        // from the view model.
        disposableOfProductPriceUpdate =
                routerViewModel.liveRoom.liveShowVM.observableOfProductPriceVisible
                        .filter { routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student} //只有学生控制，其他用户不控制
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_price_container).visibility =
                                if (routerViewModel.liveRoom.liveShowVM.isProductPriceVisible) View.VISIBLE else View.GONE
                        }
    }

    /**
     * Fills the card's texts, image and click action; layout and visibility of the container are
     * left to showExplainProductBig or showExplainProductSmall.
     */
    private fun initProduct(product: LPLiveProductModel) {
        this.product = product
        // A registered host callback takes over the click; without one the buy URL opens in the
        // fragment's own web view.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).setOnClickListener {
            if (CallbackManager.getInstance().shopProductCallback != null) {
                CallbackManager.getInstance().shopProductCallback?.onExplainProduct(contextReference, product)
            } else {
                openProductDetail(product.buyUrl)
            }
        }
        requireView().findViewById<TextView>(R.id.shop_explain_product_name).text = product.name
        context?.apply {
            // Zero or negative discount price shows the fixed free label; otherwise two decimals
            // go into the prefix string, e.g. 19.9 becomes "19.90".
            if (product.discountPrice <= 0) {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = "免费"
            } else {
                requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).text = String.format(
                    this.getString(R.string.bjy_base_sell_price_prefix),
                    DecimalFormat("0.00").format(product.discountPrice)
                )
            }

            // The struck-through original price is also formatted to two decimals, e.g. 100
            // becomes "100.00".
            requireView().findViewById<TextView>(R.id.shop_explain_product_price).text = DecimalFormat("0.00").format(product.price).toString()
            Glide.with(this).asBitmap().load(product.imgUrl).into(requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon))
        }
        // Empty button text hides the button; otherwise the button is shown with that text, the
        // price container loses its background and both prices get fixed text colors.
        if (TextUtils.isEmpty(routerViewModel.liveRoom.partnerConfig.productSpeakBtnText)) {
            requireView().findViewById<TextView>(R.id.shop_explain_product_buy_btn).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.shop_explain_product_buy_btn)
                    .text = routerViewModel.liveRoom.partnerConfig.productSpeakBtnText
            requireView().findViewById<TextView>(R.id.shop_explain_product_buy_btn).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_price_container).background = null
            requireView().findViewById<TextView>(R.id.shop_explain_product_real_price).setTextColor(Color.parseColor("#FFF73D62"))
            requireView().findViewById<TextView>(R.id.shop_explain_product_price).setTextColor(Color.parseColor("#66FE2C55"))
        }
        // Only students have price visibility applied here; for other roles the container keeps
        // its current visibility.
        if (routerViewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student){
            requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_price_container).visibility =
                if (routerViewModel.liveRoom.liveShowVM.isProductPriceVisible) View.VISIBLE else View.GONE
        }
        // The original price is hidden when the product asks to hide the discount comparison.
        requireView().findViewById<TextView>(R.id.shop_explain_product_price).visibility =
            if (product.isDiscountPriceHide) View.GONE else View.VISIBLE
    }

    /**
     * Starts the large centered card and its countdown; isShowSmallWindow is cleared so
     * full-screen changes do not shrink it meanwhile.
     */
    private fun showExplainProductBig() {
        isShowSmallWindow = false
        RxUtils.dispose(disposableOfTimer)
        // countdown of 15 seconds before shrinking to the small window
        disposableOfTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick ->
                    requireView().findViewById<TextView>(R.id.shop_explain_time).text = "${15 - tick}s后 关闭"
                    // interval(0, 1s) emits ticks 0 to 15, so the label runs from 15s to 0s and
                    // the card shrinks at tick 15, about 15 seconds later.
                    if (tick == 15L) {
                        RxUtils.dispose(disposableOfTimer)
                        showExplainProductSmall()
                    }
                }

        // Tapping close stops the countdown and shrinks the card early.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).setOnClickListener {
            RxUtils.dispose(disposableOfTimer)
            showExplainProductSmall()
        }

        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.VISIBLE
        // Zero size means match constraints; 0 is the parent id, so the card is pinned to all four
        // parent sides and centered with 35dp side margins.
        val layoutParams = ConstraintLayout.LayoutParams(0, 0)
        layoutParams.startToStart = 0
        layoutParams.endToEnd = 0
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = 0
        layoutParams.marginStart = 35f.getDp().toInt()
        layoutParams.marginEnd = 35f.getDp().toInt()
        // In live-show mode the width is 60% of the screen height and height follows the 1:1.15
        // ratio, e.g. 2000px height gives 1200px width and 1380px height.
        if (routerViewModel.isSupportLiveShow && !routerViewModel.isLiveEE) {
            layoutParams.width = (DisplayUtils.getScreenHeightPixels(context!!) * 0.6).toInt()
            layoutParams.dimensionRatio = "h,1:1.15"
        }else{
            // Otherwise the width spans the parent minus margins and the height follows the
            // 296:319.47 ratio.
            layoutParams.dimensionRatio = "h, 296 : 319.47"
        }
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = layoutParams
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
        // Large card uses 15dp rounded corners, and the icon's top corners are given the same
        // radius to match.
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).background = DrawableBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(context!!, R.color.base_white))
                .cornerRadius(15.getDp())
                .build()
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setLeftTopRadius(15.getDp())
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setRightTopRadius(15.getDp())
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).invalidate()


    }

    /**
     * Places the card small at the bottom end; it is called from the countdown, the close tap, the
     * explain event and full-screen changes.
     */
    private fun showExplainProductSmall() {
        isShowSmallWindow = true
        requireView().findViewById<AppCompatImageView>(R.id.shop_explain_close_small).apply {
            visibility = View.VISIBLE
            // This close only hides the container; product stays set, so the same id will not
            // reopen it until product is cleared.
            setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.GONE
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_close_container).visibility = View.GONE
        // 122dp width with ratio-derived height; the live-show branch overrides both with fixed
        // sizes.
        val layoutParams = ConstraintLayout.LayoutParams(122.getDp(), 0)
        layoutParams.endToEnd = 0
        val v = routerViewModel.switch2FullScreen.value
        layoutParams.bottomToBottom = 0
        if (routerViewModel.isSupportLiveShow && !routerViewModel.isLiveEE) {
            layoutParams.width = 110.getDp()
            layoutParams.height = 184.getDp()
            // First component true means full screen, giving a 60dp end margin; otherwise the main
            // video width dimension is added to that margin.
            if (v != null && v.first) {
                layoutParams.marginEnd = 60.getDp()
                layoutParams.bottomMargin = 54.getDp()
            } else {
                layoutParams.marginEnd = 60.getDp()+context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_main_video_width)
                layoutParams.bottomMargin = 54.getDp()
            }

        } else {
            // Height follows width 122dp: 13:20 gives about 188dp without the button, 13:22 about
            // 206dp with it.
            layoutParams.dimensionRatio = if (TextUtils.isEmpty(routerViewModel.liveRoom.partnerConfig.productSpeakBtnText)) "h, 13 : 20" else "h, 13 : 22"
            layoutParams.marginEnd = 8.getDp()
            layoutParams.bottomMargin = 83.getDp()
        }

        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).layoutParams = layoutParams
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.shop_explain_product_container).background = DrawableBuilder()
                .rectangle()
                .solidColor(ContextCompat.getColor(context!!, R.color.base_white))
                .cornerRadius(4.getDp())
                .build()
        // Small card uses 4dp corners on both the container and the icon's top.
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setLeftTopRadius(4.getDp())
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).setRightTopRadius(4.getDp())
        requireView().findViewById<RadiusImageView>(R.id.shop_explain_product_icon).invalidate()
    }

    /**
     * 打开商品详情
     */
    private fun openProductDetail(productUrl: String) {
        // The web view's opt listener hides it again; the URL is loaded before the view is made
        // visible.
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).setOnOptListener {
            requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.GONE
        }
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).resetUrl(productUrl)
        requireView().findViewById<ControllerWebView>(R.id.shop_explain_product_detail_webview).visibility = View.VISIBLE
    }
}
