/*
 * Shows a two-column scrolling list of extra content: a dictation audio entry, dictation album
 * configs and outside courses, loaded through a view model shared with the host activity.
 * onCreateView inflates the binding and then sets up views, listeners and the first load, in that
 * order. Each load result turns the server bean into typed ExtendItem rows in setExpandData, and
 * the adapter renders them. Exposure and click events are sent per row type. A LiveData of
 * recommended audio swaps the data of the first audio row in place.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.shared.client.core.databinding.FragmentExtendBinding
import app.core.lib.analytics.api.Tracker
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.setHeight
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.base.DialogHost
import com.ximalaya.qiqi.android.container.accompany.AccompanyTingActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.DictationConfigsVo
import com.ximalaya.qiqi.android.model.info.ExpandInfoBean
import com.ximalaya.qiqi.android.model.info.HomePageCourseInfoBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.xmtrace.PluginAgent
import config.ConfigStore

class ExtendFragment : BaseFragment(), DialogHost {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; callbacks that can
     * arrive later must check it for null before calling getBinding().
     */
    private var binding: FragmentExtendBinding? = null
    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance.
     */
    val viewModel by activityViewModels<ExtendViewModel>()
    private lateinit var expandCourseAdapter: ExtendAdapter
    private lateinit var layoutManager: GridLayoutManager
    override var commonDialog: CommonDialog? = null

    @LayoutRes
    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_extend
    }

    fun getBinding(): FragmentExtendBinding {
        // Throws if called before onCreateView or after onDestroyView.
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentExtendBinding.inflate(inflater, container, false)
        setupView()
        setupListener()
        // loadData runs after setupView because its callbacks use expandCourseAdapter, which
        // setupView creates.
        loadData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding marks the view as gone, and the load callbacks test for exactly
        // this.
        binding = null
    }

    fun setupView() {
        getBinding().loadingView.startLoading()
        getBinding().loadingView.visibility = View.VISIBLE

        val info = Store.Config.deviceBuildInfo

        // A missing or non-positive status bar height hides the spacer instead of sizing it.
        if (info != null && info.statusBarHeight > 0) {
            getBinding().statusBar.setHeight(info.statusBarHeight)
        } else {
            getBinding().statusBar.visibility = View.GONE
        }

        layoutManager = GridLayoutManager(context, 2)
        getBinding().recyclerView.layoutManager = layoutManager

        // The lookup reads the adapter only at layout time, after the adapter is assigned below.
        // Rows of viewType 1 take one of the two columns, so courses sit in pairs. Every other row
        // spans the full width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (expandCourseAdapter.data[position].viewType == 1) 1 else 2
            }
        }

        expandCourseAdapter = object : ExtendAdapter() {
            override fun onViewRecycled(holder: BaseViewHolder) {
                super.onViewRecycled(holder)
                // 布局view回收
                UtilLog.d("ExtendFragment", "view 回收 --> ${holder.layoutPosition}")
            }

            override fun onViewAttachedToWindow(holder: BaseViewHolder) {
                super.onViewAttachedToWindow(holder)
                // 布局view显示的时候
                UtilLog.d("ExtendFragment", "view 显示 --> ${holder.layoutPosition}")
                // holder.layoutPosition indexes the adapter's data list directly, so the list must
                // not hold extra rows before the data.
                val item = data[holder.layoutPosition]
                when (item.viewType) {
                    0 -> {
                        val data = (item.data as AccompanyAudioBean)
                        trackExpose("0", data.title, data.audioUrl)
                    }

                    1 -> {
                        val data = (item.data as HomePageCourseInfoBean)
                        trackExpose("1", data.nameChn, data.jumpUrl)
                    }

                    5 -> {
                        val data = (item.data as DictationConfigsVo)
                        // Dictation config rows are reported with the same type "0" as the audio
                        // row, and with an empty url.
                        trackExpose("0", data.title, "")
                    }
                }
            }
        }
        getBinding().recyclerView.adapter = expandCourseAdapter
        // Clicks are routed by position into onItemClick.
        expandCourseAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(position)
        }
    }

    fun setupListener() {
        // PluginAgent.click records the retry tap before the reload starts.
        getBinding().errorLayout.retryButton.setOnClickListener {
            PluginAgent.click(it)
            loadData()
        }

        getBinding().refreshLayout.setOnRefreshListener {
            loadData()
        }

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        StoreManager.entranceRecommendCourses().observe(viewLifecycleOwner) {
            updateFirstAudio(it)
        }
    }

    fun loadData() {
        // Both callbacks return early if the view was destroyed while the request was running.
        // Each path stops the pull-to-refresh and the loading view, then shows either the list or
        // the error layout.
        viewModel.queryExpandInfo(onSuccess = {
            if (binding == null) return@queryExpandInfo
            hideLoading()
            getBinding().refreshLayout.finishRefresh()
            showContent()
            setExpandData(it)

        }, onError = {
            if (binding == null) return@queryExpandInfo
            hideLoading()
            showError()
            getBinding().refreshLayout.finishRefresh()
        })
    }

    /**
     * Builds rows in a fixed order: header (2), audio (0), config rows (5), course title (3),
     * courses (1), footer (4). For example, an open dictationVo with two configs and three
     * courses, for a user not in the whitelist, gives: header 0, audio 1, configs 2–3, title 4,
     * courses 5–7, footer 8. topItemPosition is then 2.
     */
    fun setExpandData(expandInfoBean: ExpandInfoBean) {
        val expandList = arrayListOf<ExtendItem>()

        val moerduoVO = expandInfoBean.dictationVo
        val distationConfigVOs = expandInfoBean.dictationConfigsVo
        // The header is shown when either the audio entry is open or at least one config exists.
        val homepageHidden =
            (moerduoVO == null || moerduoVO.isClose) && distationConfigVOs.isNullOrEmpty()
        if (!homepageHidden) {
            expandList.add(
                ExtendItem(
                    UtilResource.getString(R.string.expand_moerduo),
                    2
                )
            )
        }

        // 增加听写音频
        if (moerduoVO != null && !moerduoVO.isClose) {
            expandList.add(ExtendItem(moerduoVO, 0))
        }

        if (distationConfigVOs != null && !distationConfigVOs.isEmpty()) {
            // Records the index the first config row will take, before any config row is added.
            expandCourseAdapter.topItemPosition = expandList.size
            for (item in distationConfigVOs) {
                expandList.add(ExtendItem(item, 5))
            }
            UtilLog.d("ExtendFragment", "----on setExpandData ")
        }

        // 有可用的音频内容时，预先初始化播放器
        if (
                (distationConfigVOs != null && !distationConfigVOs.isEmpty()) ||
                (moerduoVO != null && !moerduoVO.isClose)
        ) {
            // The player is set up only when an audio or config row will be shown.
            XmPlayerManager.getInstance(context).init(true)
        }

        val courseList =
            expandInfoBean?.pagableInfoDto?.courseInfo?.filterNotNull()
        // 增加拓展课程，白名单用户不展示
        if (courseList != null && !courseList.isEmpty()) {
            // Whitelisted users get neither the course title nor the course rows.
            if (!isInWhitelist()) {
                val title = expandInfoBean?.pagableInfoDto?.title
                    ?: UtilResource.getString(R.string.expand_course_title)
                expandList.add(ExtendItem(title, 3))
                for (course in courseList) {
                    expandList.add(ExtendItem(course, 1))
                }
            }
        }

        // A footer row is always added, so even an empty response gives a list of one row.
        expandList.add(ExtendItem("", 4))
        expandCourseAdapter.alternateIndex = -1
        // The adapter data is replaced in full on each load, and alternateIndex is reset first.
        expandCourseAdapter.setList(expandList)
    }

    /**
     * 当前用户的 uid 是否在配置中心的 AppLauncherWhitelist 白名单中
     */
    fun isInWhitelist(): Boolean {
        val uidStr = ConfigStore.getInstance()
            .getString("SDKControl", "AppLauncherWhitelist", "")
        // Matching is on whole comma-separated entries with no trimming. With the list "123,456",
        // uid 456 matches, but with "123, 456" it does not, since the entry holds the leading
        // space.
        val uidList = uidStr.split(",")

        UtilLog.d("ExtendFragment", "-----uidList $uidList")
        return uidList.contains(MainApplication.getInstance().getUid().toString())
    }

    /**
     * Only the first row with viewType 0 is updated, and only that row is redrawn. If no such row
     * exists, nothing changes.
     */
    fun updateFirstAudio(data: AccompanyAudioBean) {
        val list = expandCourseAdapter.data
        // Returns early while the list has not been loaded yet.
        if (list == null || list.isEmpty()) {
            return
        }

        for (i in list.indices) {
            val item = list[i]
            if (item.viewType == 0) {
                item.data = data
                expandCourseAdapter.notifyItemChanged(i)
                return
            }
        }
    }

    fun onItemClick(position: Int) {
        val view = expandCourseAdapter.data[position]
        UtilLog.d("ExtendFragment", "------onItem click position $position view $view")
        // Fast repeated taps are ignored after the log line is written.
        if (UtilFastClick.isFastClick()) return

        // Rows of types 2, 3 and 4 have no click action.
        when (view.itemType) {
            0 -> {
                // The audio row opens the activity with no album, while a config row passes its
                // own config as albumData.
                AccompanyTingActivity.startExplicit(context)
                // 埋点
                val data = (view.data as AccompanyAudioBean)
                trackClick("0", data.title, data.audioUrl)
            }

            5 -> {
                val data = (view.data as DictationConfigsVo)
                AccompanyTingActivity.startExplicit(context, albumData = data)
                trackClick("0", data.title, "")
            }

            1 -> {
                val data = (view.data as HomePageCourseInfoBean)
                // Course clicks are tracked inside jumpToCourseUrl.
                jumpToCourseUrl(data)
            }
        }
    }

    fun jumpToCourseUrl(item: HomePageCourseInfoBean) {
        UtilLog.d("ExtendFragment", "goOutReach --> ${item.nameChn}")
        // The click is tracked before the checks below, so it is sent even when no page opens.
        trackClick("1", item.nameChn, item.jumpUrl)

        // Courses of jump type "wechat" need the WeChat app installed; without it a toast is shown
        // and nothing opens.
        if (item.jumpType == "wechat" && !UtilDevice.isAppInstalled(requireContext(), "com.tencent.mm")) {
            // 未检测到微信
            UtilToast.showSafe(
                getString(R.string.check_weixin),
                context
            )
            return
        }

        // An empty url is only logged, so the tap has no visible effect.
        if (item.jumpUrl.isNullOrEmpty()) {
            UtilLog.e("ExtendFragment", "拓展课程跳转url为空，请检查：${item}")
        } else {
            SchemaController.openUrl(activity, item.jumpUrl)
        }
    }

    fun hideLoading() {
        getBinding().loadingView.stopLoading()
        // The loading view's children are removed as well as hidden.
        getBinding().loadingView.removeAllViews()
        getBinding().loadingView.visibility = View.GONE
    }

    /**
     * showError and showContent toggle the same pair of views in opposite ways.
     */
    fun showError() {
        getBinding().errorLayout.root.visibility = View.VISIBLE
        getBinding().recyclerView.visibility = View.GONE
    }

    fun showContent() {
        getBinding().errorLayout.root.visibility = View.GONE
        getBinding().recyclerView.visibility = View.VISIBLE
    }

    fun trackExpose(type: String, name: String?, url: String?) {
        UtilLog.d("ExtendFragment", "埋点-->$type $name")
        val builder = Tracker.Event()
        // Exposures use event id 31464 and service "slipPage". Clicks below use 31465 and have no
        // service id. Both send the same four fields.
        builder.exposure(31464)
        builder.serviceId("slipPage")
        builder.put("toUrl", url)
        builder.put("expandContentName", name)
        builder.put("currPage", "rest_zoom")
        builder.put("expandcontentType", type)
        builder.send()
    }

    fun trackClick(type: String, name: String?, url: String?) {
        UtilLog.d("ExtendFragment", "埋点-->$type $name")
        val builder = Tracker.Event()
        builder.click(31465)
        builder.put("toUrl", url)
        builder.put("expandContentName", name)
        builder.put("currPage", "rest_zoom")
        builder.put("expandcontentType", type)
        builder.send()
    }
}
