/*
 * Shows a small settings panel whose switch is kept in step with the live room's
 * product-price-visibility flag in both directions. Toggling the switch writes the flag, and every
 * value the flag's observable emits is pushed back onto the switch on the main thread. The close
 * icon hands the fragment to a caller-supplied listener. The binding and the subscription exist
 * only between init and onDestroyView.
 */
package com.baijiayun.liveuibase.liveshow.shop

import android.view.View
import androidx.fragment.app.Fragment
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentProductSettingBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ProductSettingFragment : BasePadFragment() {
    private var closeListener: ((Fragment) -> Unit)? = null
    private var disposes: CompositeDisposable? = null
    private var _binding: BjyBaseFragmentProductSettingBinding? = null
    /**
     * Throws if read before init binds the view or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_product_setting
    }

    override fun init(view: View) {
        super.init(view)
        // A fresh container is needed on each init because onDestroyView disposes the previous
        // one, and a disposed CompositeDisposable would immediately dispose anything added later.
        disposes = CompositeDisposable()
        _binding = BjyBaseFragmentProductSettingBinding.bind(view)

        binding.root.background = DrawableBuilder()
            .solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    view.context,
                    R.attr.base_theme_window_bg_color
                )
            )
            .cornerRadii(getDp(8), getDp(8), 0, 0)
            .build()

        // The switch is set before the listener is attached, so this initial value is never
        // written back.
        binding.swPrice.isChecked = routerViewModel.liveRoom.liveShowVM.isProductPriceVisible
        binding.swPrice.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != routerViewModel.liveRoom.liveShowVM.isProductPriceVisible) {
                routerViewModel.liveRoom.liveShowVM.isProductPriceVisible = isChecked
            }
        }

        binding.ivClose.setOnClickListener {
            // Passes the fragment itself so the owner knows which panel to remove; nothing happens
            // if no listener was set.
            closeListener?.invoke(this@ProductSettingFragment)
        }

        disposes?.add(routerViewModel.liveRoom.liveShowVM.observableOfProductPriceVisible.observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe {
            binding.swPrice.isChecked = it
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed before the binding is cleared, so no emission can reach a null binding.
        RxUtils.dispose(disposes)
        _binding = null
    }

    fun setCloseListener(closeListener: ((Fragment) -> Unit)?) {
        this.closeListener = closeListener
    }
}
