/*
 * Shows the web page from the "arg_url" argument over a transparent background, with a loading
 * overlay chosen from the "arg_param" map. onCreate reads businessType and bundleName from that
 * map, records lastLoadTime and sends the view-show and "init" tracking events. onCreateView then
 * inflates the binding, and onViewCreated styles the web view, wires the close buttons and picks
 * the overlay; all three of those steps need the binding. Closing loadingView reports a "leave"
 * event with the time since onCreate before the activity finishes.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.ui.binding.ReadingWebBinding
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.track.CocosWebPageTrack
import com.ximalaya.ting.kid.cocos.ORT

@SuppressLint("JavascriptInterface")
class CocosWebViewLandFragment : AbstractWebViewFragment() ,BaseDialogView {
    override var dialog: CommonDialog? = null
    private var binding: ReadingWebBinding? = null
    private var businessType:String? = null
    private var bundleName:String? = null
    override fun getPageTitle(): String = ""
    override fun getPageUrl2(): String = arguments?.getString("arg_url") ?: ""

    override fun getContentLayoutRes(): Int = R.layout.bind_reading_web

    /**
     * Throws if called before onCreateView has set binding, so it is only used from onViewCreated
     * onward.
     */
    fun getBinding(): ReadingWebBinding = binding!!
    fun initParams() {
        // The map is handed to the Cocos bridge even when it is null, but the overlay choices
        // below run only when it exists.
        val param = arguments?.getSerializable("arg_param") as? HashMap<String,Any?>
        commonJsInterface?.cocosInterface?.bridgeParams = param
        if(param != null){
            // businessType "29" shows bckLoadingView and hides loadingView; every other value,
            // null included, shows loadingView.
            if (businessType == "29") {
                getBinding().loadingView.visibility = View.GONE
                getBinding().bckLoadingView.visibility = View.VISIBLE
                UtilLog.d("CocosWebViewLandFragment","initParam show BckV5LoadingView")
            } else {
                getBinding().loadingView.visibility = View.VISIBLE
                getBinding().bckLoadingView.visibility = View.GONE
                UtilLog.d("CocosWebViewLandFragment","initParam show ReadingLoadingView")
            }
            // 根据businessType设置头像
            if (!businessType.isNullOrEmpty() && businessType == "8") {
                val avatarV = getBinding().loadingView.findViewById<ImageView>(R.id.iv_avatar)
                avatarV.setImageResource(R.drawable.cocos_loading_avatar_type_8)
            }
            // Runs after the avatar step, so for the default bundle eng_bg replaces the type 8
            // avatar; INVISIBLE keeps the progress bar's space in the layout.
            if (bundleName ==  ORT.getDefaultBundleName()) {
                getBinding().loadingView.findViewById<View>(R.id.pb_load).visibility = View.INVISIBLE
                getBinding().loadingView.findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.eng_bg)
            }
            UtilLog.d("CocosWebViewLandFragment","initParam bundleName=$bundleName,businessType=$businessType")
        }
    }

    override fun setLoadingIndicator(activity: FragmentActivity?, show: Boolean, message: String?) {
        // Ignores the passed activity and always uses the fragment's current host.
        super.setLoadingIndicator(getActivity(), show, message)
    }


    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化 bundlename 和 businessType
        val param = arguments?.getSerializable("arg_param") as? HashMap<String,Any?>
        if (param != null) {
            businessType = param["businessType"] as? String
            bundleName = param["bundleName"] as? String
            // Start point for the dwell time that onLeaveClick reports; it is set only when the
            // param map exists.
            lastLoadTime = System.currentTimeMillis()
            UtilLog.d(TAG, "CocosWebViewLandFragment onCreate businessType: ${businessType}, bundleName: $bundleName")

            // 埋点：页面展示，参数为加载的url、bundlename、businessType
            val url = getUrl()
            CocosWebPageTrack.trackViewShow(url, bundleName, businessType, param)
            CocosWebPageTrack.trackState(
                bundleName,
                businessType,
                "init",
                0,
                param.toString()
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        UtilLog.d("CocosWebViewLandFragment","------onCreateView")
        val param = arguments?.getSerializable("arg_param") as? HashMap<String,Any?>
        if (param != null) {
            // Reads the same arguments as onCreate, so these values match the ones stored there.
            businessType = param["businessType"] as? String
            bundleName = param["bundleName"] as? String
        }
        UtilLog.d("CocosWebViewLandFragment","onCreateView businessType=$businessType  bundleName=$bundleName param=$param")
        binding = ReadingWebBinding.inflate(getLayoutInflater(), container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupListener()
        initParams()
    }

    private fun onLeaveClick(view: View) {
         // 埋点：离开，参数为 bundleName、businessType、停留时间
        val param = arguments?.getSerializable("arg_param") as? HashMap<String,Any?>
        CocosWebPageTrack.trackState(
            bundleName,
            businessType,
            "leave",
            System.currentTimeMillis() - lastLoadTime,
            param?.toString(),
        )
        activity?.finish()
    }

    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    fun setupListener() {
        // Only loadingView's close button reports the leave event; closing bckLoadingView finishes
        // the activity without tracking.
        getBinding().loadingView.onCloseClickListener = View.OnClickListener(::onLeaveClick)
        getBinding().bckLoadingView.onCloseClickListener = View.OnClickListener(::onCloseClick)
    }

    fun setupView() {
        webView?.setBackgroundColor(Color.TRANSPARENT)
        webView?.background?.alpha=0
        // Lets page audio and video start without a tap, and keepScreenOn below holds the screen
        // on while this fragment's view is shown.
        webView?.settings?.mediaPlaybackRequiresUserGesture =false
        getBinding().loadingView.progress = 0f
        getBinding().bckLoadingView.progress = 0f

        view?.keepScreenOn = true
    }

    private fun hideLoadingAfterDelay() {
        // v_loading is looked up in the host activity's layout, not in this fragment's binding,
        // and the lookup finds nothing once the fragment is detached.
        activity?.findViewById<View>(R.id.v_loading)?.visibility = View.GONE
        setLoadingIndicator(getActivity(), false)
    }

    override fun onLoadError() {
        super.onLoadError()
        // 先隐藏 loading 图片，再隐藏 ProgressDialog
        activity?.findViewById<View>(R.id.v_loading)?.visibility = View.GONE
        setLoadingIndicator(getActivity(), false)
    }

    override fun onLoadSucceeded() {
        super.onLoadSucceeded()
        // 先隐藏 loading 图片，再隐藏 ProgressDialog
        handler?.postDelayed(::hideLoadingAfterDelay, 500)
    }
}
