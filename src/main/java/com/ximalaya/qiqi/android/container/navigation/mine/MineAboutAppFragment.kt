/*
 * Builds the about-app screen: onCreateView inflates the binding, sets a white head bar, fills
 * texts and visibility from ConfigStore, then wires each legal or info row to open a
 * PolicyActivity page, an external jump or an image viewer. Each of those row handlers runs a
 * fast-click check before navigating. The customer-service row shares the activity-scoped
 * LessonSettingViewModel: setupView starts a query, and a tap shows a QR dialog at once if the
 * info is already held, or after a fresh query succeeds. A "reStart" value from StoreManager's
 * restart signal finishes the host activity.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.setClickable
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.container.policy.PolicyActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import config.ConfigStore
import databinding.FragmentMineAboutAppBinding
import app.ui.binding.IconTextBinding

class MineAboutAppFragment : BaseFragment() {

    companion object {
        fun newInstance() = MineAboutAppFragment()
    }

    /**
     * Scoped to the host activity, so the customer-service info fetched here is shared with that
     * activity's other fragments and outlives this fragment's view.
     */
    private val settingViewModel by activityViewModels<LessonSettingViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentMineAboutAppBinding? = null
    private val binding get() = _binding!!

    override fun getContentLayoutRes(): Int = R.layout.fragment_mine_about_app

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentMineAboutAppBinding.inflate(inflater, container, false)
        setupHeadBarWhite(binding.root, getString(R.string.qx_tab_name_mine))
        // setupView and setupListener both read binding, so they must run after the inflate above.
        setupView()
        setupListener()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be collected while the fragment
        // instance lives on.
        _binding = null
    }

    private fun setupListener() {
        binding.intoText3.setOnClickListener {
            openPrivacyPolicy(it)
        }
        binding.infoText2.setOnClickListener {
            openServiceAgreement(it)
        }
        binding.valueText.setOnClickListener {
            openBuyAgreement(it)
        }
        binding.infoText5.setOnClickListener {
            openLicenseAgreement(it)
        }
        binding.statusText.setOnClickListener {
            openThirdPartyList(it)
        }
        binding.infoText4.setOnClickListener {
            showCompanyCertification(it)
        }
        binding.infoText6.setOnClickListener {
            openPersonalInfoList(it)
        }

        // Observed with viewLifecycleOwner so the observer goes away with the view; any value
        // other than "reStart" is ignored.
        StoreManager.reStartSignal()
            .observe(viewLifecycleOwner, Observer {
                when(it) {
                    "reStart" -> activity?.finish()
                }
            })
    }

    private fun setupView() {
        binding.nameText.text = getString(R.string.mine_menu_about_app_version, "4.7.9")

        // The config default is "0", so the price and count texts stay visible unless the config
        // holds exactly "1".
        if ("1" == ConfigStore.getInstance().getString("SDKControl", "Close_CS_Android", "0")) {
            binding.priceText.visibility = View.GONE
            binding.countText.visibility = View.GONE
        } else {
            binding.priceText.visibility = View.VISIBLE
            binding.countText.visibility = View.VISIBLE
        }

        setupCustomService()
        // Prefetches the info so a later tap can usually show the dialog without waiting; the
        // click handler was registered just before.
        settingViewModel.queryCustomerServiceInfo()
        setupIcpFiling()
    }

    private fun setupCustomService() {
        binding.customServiceWeiXin.setClickable(
            getString(R.string.mine_menu_about_app_customer_service),
            {
                // A rapid repeat tap returns early, so only one dialog or query is started per
                // burst.
                if (UtilFastClick.isFastClick()) return@setClickable
                if (settingViewModel.customerServiceInfo != null) {
                    showCustomerServiceDialog()
                } else {
                    // Nothing cached yet: fetch first and show the dialog only from the success
                    // callback, so a failed query shows nothing.
                    settingViewModel.queryCustomerServiceInfo(onSuccess = {
                        showCustomerServiceDialog()
                    })
                }
            },
            true, R.color.qx_color_link)
    }

    @SuppressLint("SetTextI18n")
    private fun setupIcpFiling() {
        // Filled either from built-in defaults when the ICP config is absent, or from the config
        // object's name and verifyUrl fields.
        var name = ""
        var verifyUrl = ""
        // 如果获取不到服务端配置的备案号，用默认版本
        val icpConfig = ConfigStore.getInstance().getJson("AppVersion", "ICPFilingConfig")
        if (icpConfig == null) {
            name = getString(R.string.qx_mine_default_icp_filling_name)
            verifyUrl = "https://beian.miit.gov.cn/"
        } else {
            name = icpConfig.optString("name")
            verifyUrl = icpConfig.optString("verifyUrl")
        }

        // The listener captures the verifyUrl chosen above, so the jump target is fixed when the
        // view is set up.
        binding.infoText1.text = "$name >"
        binding.infoText1.setOnClickListener {
            openVerifyUrl(verifyUrl, it)
        }
    }

    private fun openVerifyUrl(verifyUrl :String, view: View) {
        if(isFastClick()) return
        SchemaController.handleJump(this.activity, verifyUrl)
    }

    /**
     * 打开隐私政策
     */
    private fun openPrivacyPolicy(view: View) {
        if(isFastClick()) return
        PolicyActivity.start(requireContext(), UrlConfig.getPrivacyPolicyUrl(), getString(R.string.set_about_app_privacy_policy))
    }

    /**
     * 打开服务协议
     */
    private fun openServiceAgreement(view: View) {
        if(isFastClick()) return
        PolicyActivity.start(requireContext(), UrlConfig.getUserAgreementUrl(), getString(R.string.set_about_app_service_agreement))
    }

    /**
     * 打开购课协议
     */
    private fun openBuyAgreement(view: View) {
        if(isFastClick()) return
        // The purchase agreement URL comes from config, with a UrlConfig fallback.
        PolicyActivity.start(requireContext(),  getBuyAgreementUrl(), getString(R.string.lesson_pay_purchase_agreement_title))
    }

    fun getBuyAgreementUrl(): String {
        // Reads buyAgreementUrl from the AppVersion config group, passing the camp user agreement
        // URL as the default.
        return ConfigStore.getInstance().getString("AppVersion", "buyAgreementUrl", UrlConfig.getCampUserAgreementUrl())
    }

    /**
     * 打开软件许可协议
     */
    private fun openLicenseAgreement(view: View) {
        if(isFastClick()) return
        PolicyActivity.start(requireContext(), "https://cdn.example/storages/license-agreement.html", getString(R.string.set_about_app_license_agreement))
    }

    private fun openThirdPartyList(view: View) {
        if(isFastClick()) return
        // Opens the child privacy policy URL with its matching title string.
        PolicyActivity.start(requireContext(), UrlConfig.getChildPrivacyPolicyUrl(), getString(R.string.set_about_app_child_privacy_policy))
    }

    /**
     * 查看公司证照
     */
    private fun showCompanyCertification(view: View) {
        if(isFastClick()) return
        // Config can override the built-in image URL; the blank check below keeps the viewer from
        // starting with no image.
        val imageUrl = ConfigStore.getInstance().getString("AppVersion", "QMCompanyCertification", "https://img.example/storages/company-certification.png")
        if(!imageUrl.isNullOrBlank()) {
            ShowImageActivity.start(activity, imageUrl)
        }
    }

    /**
     * 打开个人信息收集清单
     */
    private fun openPersonalInfoList(view: View) {
        if(isFastClick()) return
        PolicyActivity.start(requireContext(), UrlConfig.getSpellTogetherUserInfoUrl(), "已收集个人信息清单")
    }

    private fun showCustomerServiceDialog() {
        // Declared before the content is built so the close icon's listener can dismiss the dialog
        // assigned further down; dismissAllowingStateLoss does not throw if state was already
        // saved.
        var commonDialog: DialogFragment? = null
        // 内容
        val s = IconTextBinding.inflate(LayoutInflater.from(context))
        s.leadingIcon.setOnClickListener {
            commonDialog?.dismissAllowingStateLoss()
        }
        // 1、内容标签显示
        s.labelText.text = settingViewModel.customerServiceInfo?.description
            ?: getString(R.string.custom_service_label)
        // 2、二维码图片
        UtilImageCoil.load(
            s.trailingIcon,
            settingViewModel.customerServiceInfo?.url
                ?.let() { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholder = R.drawable.qx_mine_item_who_see_ranking_placeholder,
            error = R.drawable.qx_mine_item_who_see_ranking_placeholder
        )
        // 3、弹窗
        commonDialog = CommonDialog.newInstance(s.root, cancelable = true)
        // Shown only while attached to an activity, tagged with the dialog class's simple name.
        activity?.let { commonDialog.show(it.supportFragmentManager, CommonDialog::class.java.simpleName) }
    }

}
