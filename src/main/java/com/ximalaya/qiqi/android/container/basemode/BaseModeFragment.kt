/*
 * A fragment that shows a reduced home page and routes every content tap to an agreement dialog.
 * It loads page info through the view model on each resume, on pull-to-refresh and on retry. It
 * turns a successful result into a list of typed rows for the adapter, and switches between a
 * splash, an offline header, an empty footer and the scrolling content. The adapter's click
 * callbacks, the title text and the store click event all open the same dialog. The dialog's links
 * open agreement pages in a browser chooser, and its subtitle button finishes the activity and
 * posts a switch event. The binding is only valid between onCreateView and onDestroyView.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ScrollPageBinding
import app.ui.binding.ScrollTextBinding
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.ThrottledClickableSpan

class BaseModeFragment : BaseFragment() {
    companion object

    private var _binding: ScrollPageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that can outlive the
     * view must not touch it.
     */
    private val binding get() = _binding!!

    override fun getContentLayoutRes(): Int {
        return R.layout.scroll_page
    }

    private val viewModel: BaseModeViewModel by viewModels()

    private var adapter: BaseModeAdapter? = null
    private val handler = Handler(Looper.getMainLooper())
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollPageBinding.inflate(inflater, container, false)
        // setupView must run before setupListener: the listener setup assigns callbacks through
        // adapter?., so with no adapter yet those assignments would silently do nothing.
        setupView()
        setupListener()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending handler messages before the binding is cleared, so none can run
        // against a null binding.
        handler.removeCallbacksAndMessages(null)
        _binding = null
    }
    
    override fun onResume() {
        super.onResume()
        // Reloads without the refresh flag every time the fragment resumes, including on returning
        // from another screen.
        loadData(false)
    }
    
    private fun loadData(refresh: Boolean) {
        viewModel.loadBaseModeInfo(refresh, {
            // The splash covers the page only on a first load; when rows are already shown, a
            // reload keeps them visible.
            if (adapter?.data.isNullOrEmpty()) {
                binding.splashView.isVisible = true
            }
            binding.headerBinding.root.isGone = true
        }, {
            handler.removeCallbacksAndMessages(null)
            binding.refreshLayout.finishRefresh()
            // A null result is treated like an empty page, so the empty footer appears when the
            // network is up.
            if (it == null) {
                setContentVisible(false)
            } else {
                setContentVisible(true)
                showInfo(it)
            }
        }, {
            handler.removeCallbacksAndMessages(null)
            setContentVisible(false)
        })
    }
    
    /**
     * Builds rows tagged with view types 0 to 5. For example, banners plus three tabs whose first
     * tab has four skus give banner (0), tabs (3) and four sku rows (4), six rows in all.
     */
    private fun showInfo(info: BaseModeInfo) {
        // 填装数据
        val itemList = mutableListOf<DataItemEntity>()
        if (!info.bannerList.isNullOrEmpty()) {
            itemList.add(DataItemEntity(info.bannerList, 0))
        }
        // The king-kong row needs at least two entries; a list of one is dropped.
        if (!info.kingKongLocationList.isNullOrEmpty() && info.kingKongLocationList.size >= 2) {
            itemList.add(DataItemEntity(info.kingKongLocationList, 1))
        }
        if (info.resourceLocationInfo != null) {
            itemList.add(DataItemEntity(info.resourceLocationInfo, 2))
        }
        if (!info.itemList.isNullOrEmpty()) {
            itemList.add(DataItemEntity(info.itemList, 3))
            // Only the first tab's skus become rows here, but the loop below numbers the skus of
            // every tab.
            val firstTab = info.itemList[0]
            if (!firstTab.skuList.isNullOrEmpty()) {
                firstTab.skuList.forEachIndexed { index, homePageLessonBean ->
                    itemList.add(DataItemEntity(homePageLessonBean, 4))
                }
            }

            // 为每个tab下的sku设置序号
            info.itemList.forEach { tab ->
                if (!tab.skuList.isNullOrEmpty()) {
                    // Positions are zero-based and restart at 0 in each tab.
                    tab.skuList.forEachIndexed { index, homePageLessonBean ->
                        homePageLessonBean.position = index
                    }
                }
            }
        }
        // The placeholder row is added when there is neither a resource block nor tabs, even if
        // banners are present.
        if (info.resourceLocationInfo == null && info.itemList.isNullOrEmpty()) {
            itemList.add(DataItemEntity(0, 5))
        }
        adapter?.setList(itemList)
    }
    
    /**
     * Hides the splash, then picks one of three states. The offline check comes first, so with no
     * connection the retry header shows even when data was loaded.
     */
    private fun setContentVisible(hasData: Boolean) {
        binding.splashView.isGone = true
        if (!UtilNetwork.isConnected(requireContext())) {
            binding.headerBinding.root.isVisible = true
            binding.refreshLayout.isVisible = false
            binding.footerBinding.root.isVisible = false
            binding.headLayout.isGone = true
        } else {
            if (hasData) {
                binding.headerBinding.root.isGone = true
                binding.refreshLayout.isVisible = true
                binding.footerBinding.root.isVisible = false
                binding.headLayout.isVisible = true
            } else {
                binding.headerBinding.root.isGone = true
                binding.refreshLayout.isVisible = false
                binding.footerBinding.root.isVisible = true
                binding.headLayout.isGone = true
            }
        }
    }
    
    /**
     * Wraps the view intent in a chooser. If starting it throws, such as when no app can handle
     * the URL, the error is printed and a short toast is shown instead. With no context the safe
     * call does nothing.
     */
    private fun openUrl(url:String) {
        val browserIntent = Intent()
        browserIntent.action = Intent.ACTION_VIEW
        browserIntent.data = Uri.parse(url)
        try {
            context?.startActivity(
                Intent.createChooser(
                    browserIntent,
                    getString(R.string.dialog_title)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                context,
                getString(R.string.dialog_no_browser),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    
    /**
     * Attaches a click span to each 《…》 pair in agreement_info, in order: user agreement, privacy,
     * agreement, privacy, child privacy, agreement, privacy, and child privacy for the last pair.
     * Each search starts just past the previous 》, and +1 makes the span include the closing mark.
     * For example, in "a《A》b《B》" the first span is 1–4 and the next search starts at 4, giving
     * 5–8. The URL mapping depends on the pairs appearing in this order in the string resource.
     */
    private fun makeLinksClickable(textView: TextView) {
        // A transparent highlight keeps a tapped link from flashing a background colour.
        textView.highlightColor = Color.TRANSPARENT
        val content = getString(R.string.agreement_info)
        val style = SpannableString(content)
        // 依次为文本中的《》设置点击跳转，最后一处按最后出现的位置匹配
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getUserAgreementUrl()) },
            content.indexOf("《", 0),
            content.indexOf("》", 0) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val start = content.indexOf("》", 0) + 1
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getPrivacyPolicyUrl()) },
            content.indexOf("《", start),
            content.indexOf("》", start) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val start2 = content.indexOf("》", start) + 1
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getUserAgreementUrl()) },
            content.indexOf("《", start2),
            content.indexOf("》", start2) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val start3 = content.indexOf("》", start2) + 1
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getPrivacyPolicyUrl()) },
            content.indexOf("《", start3),
            content.indexOf("》", start3) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val start4 = content.indexOf("》", start3) + 1
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getChildPrivacyPolicyUrl()) },
            content.indexOf("《", start4),
            content.indexOf("》", start4) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val start5 = content.indexOf("》", start4) + 1
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getUserAgreementUrl()) },
            content.indexOf("《", start5),
            content.indexOf("》", start5) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val start6 = content.indexOf("》", start5) + 1
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getPrivacyPolicyUrl()) },
            content.indexOf("《", start6),
            content.indexOf("》", start6) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The last pair is found by lastIndexOf, independent of the chain above.
        style.setSpan(
            ThrottledClickableSpan { openUrl(UrlConfig.getChildPrivacyPolicyUrl()) },
            content.lastIndexOf("《"),
            content.lastIndexOf("》") + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        textView.text = style
        // Without LinkMovementMethod the spans would not receive clicks.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
    
    private fun setupListener() {
        // The callbacks ignore their arguments; every adapter interaction only opens the agreement
        // dialog.
        adapter?.onKingKongClick = { _, _ ->
            // 弹窗
            showAgreementDialog()
        }
        adapter?.onResourceClick = {
            // 弹窗
            showAgreementDialog()
        }
        adapter?.onCourseClick = {
            // 弹窗
            showAgreementDialog()
        }
        adapter?.onTabClick = { _, _ ->
            // 弹窗
            showAgreementDialog()
        }
        // Once scrolled at least height_50, the title is centred at font_20 on a white bar. Above
        // that it is vertically centred at the larger font_26 over a transparent bar.
        binding.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY >= UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.height_50)) {
                binding.toolbarBinding.tvHeadBarTitle.gravity = Gravity.CENTER
                binding.toolbarBinding.tvHeadBarTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.font_20).toFloat()
                )
                binding.toolbarBinding.root.setBackgroundResource(com.talreto.common.android.lib.R.color.white_full)
            } else {
                binding.toolbarBinding.tvHeadBarTitle.gravity = Gravity.CENTER_VERTICAL
                binding.toolbarBinding.tvHeadBarTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.font_26).toFloat()
                )
                binding.toolbarBinding.root.setBackgroundResource(R.color.transparent)
            }
        })
        binding.headerBinding.retryButton.setOnClickListener {
            // Ignores taps that isFastClick reports as too quick, so repeated taps do not start
            // overlapping loads. The retry itself forces a refresh.
            if (isFastClick()) {
                return@setOnClickListener
            }
            loadData(true)
        }
        binding.titleText.setOnClickListener {
            //弹窗 用户协议
            showAgreementDialog()
        }
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, and a
        // recreated view registers again.
        StoreManager.baseModeClickEvent().observe(viewLifecycleOwner) {
            // 弹窗
            showAgreementDialog()
        }
    }
    
    private fun setupView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = BaseModeAdapter(this)
        binding.recyclerView.adapter = adapter

        // Only pull-down refresh is enabled; load-more is turned off in both forms.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableRefresh(true)

        val refreshLayout = binding.refreshLayout
        // Every time the refresh layout is attached to a window, the header's cl_header background
        // is reset to transparent if that view is present.
        refreshLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                refreshLayout.refreshHeader?.view?.findViewById<View>(R.id.cl_header)?.let {
                    it.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })

        binding.refreshLayout.setOnRefreshListener {
            loadData(true)
        }
    }
    
    
    /**
     * 展示协议弹窗
     */
    private fun showAgreementDialog() {
        // Each call inflates a fresh dialog body, so listeners from an earlier dialog are not
        // reused.
        val bodyView = View.inflate(context, R.layout.scroll_text, null)
        val scrollTextBinding = ScrollTextBinding.bind(bodyView)
        
        val mCommonDialog: CommonDialog = CommonDialog.newInstance(bodyView, null, null, false, true)
        mCommonDialog.showSafe(childFragmentManager, "javaClass")
        scrollTextBinding.apply {
            bodyText.text = getString(R.string.agreement_info1)
            // This plain text is replaced by the spanned copy that makeLinksClickable builds from
            // the same resource.
            message1TV.text = getString(R.string.agreement_info)
            makeLinksClickable(message1TV)
            
            titleText.setOnClickListener {
                // The title button only closes the dialog.
                mCommonDialog.dismissAllowingStateLoss()
            }
            subtitleText.setOnClickListener {
                // The dialog is dismissed before the activity finishes; the switch event is then
                // set to true for its observers.
                mCommonDialog.dismissAllowingStateLoss()
                activity?.finish()
                StoreManager.baseModeSwitchEvent().value = true
            }
        }
    }
}
