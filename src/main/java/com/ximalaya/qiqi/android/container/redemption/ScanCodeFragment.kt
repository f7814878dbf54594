/*
 * Shows the scan-to-activate page: a title, a guide image, a list of purchase banners and a footer
 * button that starts QR scanning. onCreateView inflates the binding, wires the footer, subscribes
 * to the activity-scoped view model's loading and error data, and asks it for course info. On
 * success the title and image are filled in and the banner container is rebuilt with one card per
 * banner that has a picture. Banners with a jumpUrl open through ShoppingAppLauncher. A scan keeps
 * its launcher in shoppingLauncher until onActivityResult forwards the result and clears it, and a
 * successful scan goes to ScanCodeHandler.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import app.ui.binding.ScrollCardBinding
import com.ximalaya.qiqi.android.R
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.info.BuyBannerVO
import com.ximalaya.qiqi.android.tool.QrScanLauncher
import com.ximalaya.qiqi.android.tool.ResultCallback
import com.ximalaya.qiqi.android.tool.ScanCodeHandler
import com.ximalaya.qiqi.android.tool.ShoppingAppLauncher
import com.ximalaya.qiqi.android.track.RedemptionTrack

/**
 * 扫码激活页面
 *
 * - 头部：标题
 * - 中部：引导图片与购买 banner（有 jumpUrl 时可跳转）
 * - 底部：扫码激活按钮
 */
class ScanCodeFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the view is not held after it is
     * destroyed.
     */
    private var binding: ScrollCardBinding? = null
    /**
     * Non-null access that is only valid between onCreateView and onDestroyView; every view access
     * in this class goes through it.
     */
    private val getBinding: ScrollCardBinding
        get() = binding!!

    // 页面ViewModel
    private val viewModel: RedemptionCodeViewModel by activityViewModels()

    /**
     * Kept from startScan until the next onActivityResult, so the scan result can be passed back
     * to the launcher that asked for it.
     */
    private var shoppingLauncher: QrScanLauncher? = null

    companion object {
        fun create(): ScanCodeFragment {
            return ScanCodeFragment()
        }
    }


    override fun getContentLayoutRes(): Int {
        return R.layout.bind_scroll_card
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result, then drops the launcher so a later result is not sent to it again.
        // When no scan is pending the call does nothing.
        shoppingLauncher?.onActivityResult(requestCode, resultCode, data)
        shoppingLauncher = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be set before the calls below, because each of them reaches the views
        // through getBinding.
        binding = ScrollCardBinding.inflate(inflater, container, false)
        setupViews()
        setupObservers()
        // Info is requested again each time the view is created, for example on returning from the
        // back stack.
        loadActivateCourseInfo()
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * 设置ViewModel观察者
     */
    private fun setupObservers() {
        // 观察loading状态
        viewModel.loading.observe(viewLifecycleOwner) { loadingState ->
            UtilLog.d("ScanCodeFragment", "loadingState: $loadingState")
        }

        // 观察错误信息
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            if (!errorMessage.isNullOrBlank()) {
                // Null or blank messages are ignored, so only real errors show a toast.
                UtilToast.showSafe(errorMessage, context)
            }
        }
    }


    /**
     * 设置视图
     */
    private fun setupViews() {
        // 设置点击事件
        getBinding.footerLayout.setOnClickListener(this@ScanCodeFragment::onActivateClick)

        // Local default title, replaced on success only if the server sends a non-blank title.
        getBinding.titleText.text = getString(R.string.scan_code_title)
    }

    /**
     * 加载激活课程信息
     */
    private fun loadActivateCourseInfo() {
        // Both callbacks go through getBinding, so they expect the view to still exist when the
        // response arrives.
        viewModel.getActivateCourseInfo(
            onSuccess = { response ->
                UtilLog.d(
                    "ScanCodeFragment",
                    "getActivateCourseInfo success: title=${response.title}, pictureUrl=${response.pictureUrl}, banners=${response.buyBannerVOs?.size}"
                )

                // 显示信息面板
                getBinding.panelLayout.visibility = View.VISIBLE

                // 设置标题
                if (!response.title.isNullOrBlank()) {
                    getBinding.titleText.text = response.title
                }

                // 设置引导图
                if (!response.pictureUrl.isNullOrBlank()) {
                    UtilImageCoil.load(
                        getBinding.iconImage,
                        response.pictureUrl,
                        placeholder = R.drawable.ic_launcher_background,
                        error = R.drawable.ic_launcher_background
                    )
                }
                // 处理购买引导图
                handleBuyBanners(response.buyBannerVOs)

            },
            onError = { error ->
                UtilLog.e("ScanCodeFragment", "getActivateCourseInfo error: $error")
            }
        )
    }

    /**
     * 处理购买引导图
     */
    private fun handleBuyBanners(banners: List<BuyBannerVO>?) {
        // Old cards are cleared first so repeated loads do not pile up duplicate banners.
        getBinding.layoutContainer.removeAllViews()

        if (banners.isNullOrEmpty()) {
            // A null or empty list hides the whole container.
            getBinding.layoutContainer.visibility = View.GONE
            UtilLog.d("ScanCodeFragment", "No buy banners")
            return
        }

        getBinding.layoutContainer.visibility = View.VISIBLE
        UtilLog.d("ScanCodeFragment", "handleBuyBanners: count=${banners.size}")

        // The index comes from the full list, so skipped entries still count: with [no picture, A,
        // B], A gets index 1 and therefore a top margin.
        for ((index, banner) in banners.withIndex()) {
            if (banner.pictureUrl.isNullOrBlank()) continue
            addBannerView(banner, index)
        }
    }

    /**
     * 添加单个 banner 视图
     */
    private fun addBannerView(banner: BuyBannerVO, index: Int) {
        // Returns early when detached, so requireContext below has a context to return.
        if (context == null) return

        val cardView = CardView(requireContext())
        // Full width, with the height fixed by the size_102 dimension.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            cardView.resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_102)
        )

        if (index > 0) {
            layoutParams.topMargin = cardView.resources.getDimensionPixelSize(R.dimen.scan_code_banner_spacing)
        }

        cardView.layoutParams = layoutParams
        cardView.radius = cardView.resources.getDimension(com.talreto.common.android.lib.R.dimen.size_20)
        cardView.cardElevation = 0f
        // White card with rounded corners and no shadow.
        cardView.setCardBackgroundColor(cardView.resources.getColor(com.baijiayun.blive.R.color.white, null))

        // 创建图片视图
        val imageView = ImageView(requireContext())
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Banners coming from handleBuyBanners always have a non-blank pictureUrl, so the "Banner"
        // fallback only applies to other callers.
        imageView.contentDescription = banner.pictureUrl ?: "Banner"

        UtilImageCoil.load(
            imageView,
            banner.pictureUrl,
            placeholder = R.drawable.ic_launcher_background,
            error = R.drawable.ic_launcher_background
        )

        // 添加点击事件（如果有跳转链接）
        if (!banner.jumpUrl.isNullOrBlank()) {
            // Cards without a jumpUrl get no click listener and do nothing when tapped.
            cardView.setOnClickListener {
                onBannerClick(index, banner, it)
            }
        }

        // An exposure event is recorded for each card added, on every load.
        RedemptionTrack.trackBookCodeGuideSlip(banner.pictureUrl ?: "")
        cardView.addView(imageView)
        getBinding.layoutContainer.addView(cardView)

        UtilLog.d(
            "ScanCodeFragment",
            "addBannerView: index=$index, title=${banner.pictureUrl}, url=${banner.pictureUrl}"
        )
    }

    /**
     * 图片点击事件 - 打开对应URL页面
     */
    private fun onBannerClick(index: Int, banner: BuyBannerVO, view: View) {
        UtilLog.d(
            "ScanCodeFragment",
            "Banner clicked: index=$index, jumpUrl=${banner.jumpUrl}"
        )

        // The callback records a click labelled with the result's label and the picture URL on
        // success, and only logs on failure.
        ShoppingAppLauncher.open(
            requireActivity(), banner.jumpUrl
        ) { result ->
            when (result) {
                is ShoppingAppLauncher.Result.Success -> {
                    RedemptionTrack.trackRedemptionButtonClick("${result.label}：${banner.pictureUrl}")
                }

                is ShoppingAppLauncher.Result.Failure -> {
                    UtilLog.e("ScanCodeFragment", "打开失败: ${result.message}")
                }
            }
        }
        // Recorded right after the open request, whatever its later result.
        RedemptionTrack.trackBookCodeGuideView(banner.jumpUrl)
    }

    /**
     * 底部按钮点击事件 - 跳转到扫码页面
     */
    private fun onActivateClick(view: View) {
        // The scan starts first; the button-click event is recorded after it.
        startScan()
        RedemptionTrack.trackRedemptionButtonClick("扫码激活按钮")
    }


    /**
     * 启动扫码识别
     */
    private fun startScan() {
        // Keeping the returned launcher lets onActivityResult hand it the scan result.
        shoppingLauncher = QrScanLauncher.launch(this, object : ResultCallback {
            // The scanned text goes to the handler together with the current activity, which may
            // be null if the fragment has been detached.
            override fun onSuccess(url: String) {
                // 处理二维码结果
                ScanCodeHandler.handleScanResult(activity, url)
            }

            override fun onCancel() {
            }

            override fun onError(errorMessage: String) {
            }
        })
    }
}
