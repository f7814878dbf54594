/*
 * Gives fragments shared page reporting, lifecycle logging and head-bar setup. sendPageStart
 * records a start time, and sendPageEnd or reportPageError later turns it into a reported
 * duration, so a start must come before its end. onCreate starts the page unless
 * shouldStartPageOnCreate is overridden to false, in which case initPage starts it and
 * notifyLoadResult ends it. Lifecycle callbacks are logged under logTag and forwarded to
 * PluginAgent, and disposables is disposed in onDestroy. The head-bar helpers size the abl_head
 * bar from Store.Config.deviceBuildInfo's status bar height plus the size_72 dimension.
 */
package com.ximalaya.qiqi.android.base

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.setHeight
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.xmtrace.PluginAgent
import io.reactivex.disposables.CompositeDisposable
import tracking.PageTracker

abstract class BaseFragment : Fragment(), BackPressHandler {

    /**
     * Read each time the retry button built by createNetworkErrorView is tapped; while null, a tap
     * does nothing.
     */
    open val retryAction: (() -> Unit)? = null

    /**
     * Zero means no page is being timed: sendPageStart sets it and sendPageEnd resets it, so a
     * second end without a new start reports nothing.
     */
    private var pageStartTime = 0L

    /**
     * A null or empty name turns off reportPageError and sendPageEnd; sendPageStart then runs only
     * if it is given a customName.
     */
    open fun getPageName(): String? = null

    open val noDataText: String = "no data"
    @LayoutRes
    open val noDataLayoutRes = R.layout.layout_no_data
    @LayoutRes
    open val errorLayoutRes = R.layout.layout_error
    open val networkErrorText: String = "network error"
    @LayoutRes
    open val networkErrorLayoutRes = R.layout.layout_network_error

    //--------------- NoData NetworkError View BEGIN----------------
    private val noDataView = lazy {
        createNoDataView()
    }

    private val networkErrorView = lazy {
        createNetworkErrorView()
    }
    //--------------- NoData NetworkError View END ----------------

    val disposables = CompositeDisposable()

    /**
     * Remembers the last title so a later setupHeadBarWhite call with a null title shows the same
     * text.
     */
    private var titleText: CharSequence = ""
    /**
     * The lazy is read at once, so this is the instance's toString taken at construction, unless
     * reassigned.
     */
    var logTag: String = lazy {
        toString()
    }.value

    // Must implement this method ,the return is the page root view layout xml.
    @LayoutRes
    abstract fun getContentLayoutRes(): Int

    /**
     * Override to false to report a page error without ending the page's timing.
     */
    open fun shouldEndPageOnError() = true

    /**
     * Override to false for pages that start their timing later through initPage.
     */
    open fun shouldStartPageOnCreate(): Boolean = true

    /**
     *  Navigate back to the previous page
     */
    open fun onNavBack() {
        // The cast expects the host activity to be a BaseActivity or null; any other host type
        // makes it throw.
        UtilLog.d(logTag, "navBack")
        (this.activity as BaseActivity?)?.callSuperBackPressed()
    }

    /**
     * Report page exceptions via Track
     * Also ends the page when [shouldEndPageOnError] returns true
     */
    open fun reportPageError(fatal: Boolean, cause: Throwable?) {
        // Returns early on an unnamed page, so neither the error nor the page end is reported.
        val pageName = getPageName()
        if (pageName.isNullOrEmpty()) {
            return
        }
        PageTracker.send(
            "page_error_module",
            PageTracker.buildPageError(pageName, fatal, cause).getTranceContent()
        )
        // Ending here reports the time from start up to the failure as the page's cost.
        if (shouldEndPageOnError()) {
            sendPageEnd()
        }
    }

    fun inflateNoDataView(): View = View.inflate(context, noDataLayoutRes, null)

    fun inflateErrorView(): View = View.inflate(context, errorLayoutRes, null)

    /**
     * The default layout is fixed and does not follow noDataLayoutRes; the text is set only if the
     * layout has tv_no_data.
     */
    fun createNoDataView(@LayoutRes res: Int = R.layout.layout_no_data): View {
        return View.inflate(activity, res, null).also {
            it.findViewById<TextView>(R.id.tv_no_data)?.text = noDataText
        }
    }

    /**
     * Both the text and the retry button are optional in the layout; missing ones are skipped.
     */
    fun createNetworkErrorView(): View {
        return View.inflate(activity, networkErrorLayoutRes, null).apply {
            findViewById<TextView>(R.id.tv_network_error)?.text = networkErrorText
            findViewById<View>(R.id.bt_retry)?.setOnClickListener { retryAction?.invoke() }
        }
    }

    /**
     * Check this before touching views from asynchronous callbacks, which may arrive after the
     * fragment left its activity.
     */
    fun canUpdateUi(): Boolean {
        return isAdded && !isRemoving && !isDetached && activity != null && context != null
    }

    fun onPageReadyHook() {
    }

    /** Starts the page's load report under [loadingText] until [notifyLoadResult] ends it. */
    fun initPage(root: View, loadingText: String) {
        // root is not used; loadingText serves as the page name only when getPageName gives none.
        UtilLog.d(logTag, "initPage $loadingText")
        sendPageStart(loadingText)
    }

    /** Ends the page's load: ready on success, else reported as a page error with [cause]. */
    fun notifyLoadResult(success: Boolean, cause: Throwable?) {
        // Success ends the timing normally; failure goes through reportPageError as non-fatal,
        // which may end it too.
        if (success) {
            onPageReadyHook()
            sendPageEnd()
        } else reportPageError(false, cause)
    }

    /** Pads [view] at the top by the status bar's height, for pages drawn under it. */
    fun applyStatusBarPadding(view: View) {
        view.setPadding(view.paddingLeft, com.talreto.common.android.lib.util.UtilScreen.getStatusBarHeight(), view.paddingRight, view.paddingBottom)
    }

    fun onFragmentViewCreated(fragment: Fragment) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tags the page with its content layout once the view and context exist.
        PluginAgent.setBuryPageAndLayoutTag(this, context, view, getContentLayoutRes())
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d(logTag, "==== onCreate", parentFragment, activity, savedInstanceState)
        // Passing null means the page starts only if getPageName is non-empty.
        if (shouldStartPageOnCreate()) sendPageStart(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        UtilLog.d(logTag, "==== onCreateView")
        // The no-argument Fragment constructor gives no layout, so this returns null unless a
        // subclass overrides it.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d(logTag, "==== onDestroy")
        PluginAgent.onFragmentDestroy(this)
        // Disposes after super.onDestroy, cancelling any work still pending.
        disposables.dispose()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        PluginAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        PluginAgent.onFragmentPause(this)
        UtilLog.d(logTag, "==== onPause")
    }

    override fun onResume() {
        super.onResume()
        PluginAgent.onFragmentResume(this)
        UtilLog.d(logTag, "==== onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        UtilLog.d(logTag, "==== onSaveInstanceState", outState)
    }

    override fun onStop() {
        super.onStop()
        UtilLog.d(logTag, "==== onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UtilLog.d(logTag, "==== onViewCreated")
        onFragmentViewCreated(this)
    }

    /**
     * Calculate page running time and report to YOUShu
     */
    open fun sendPageEnd() {
        UtilLog.d(logTag, "------sendYouShuPageEnd 111 name: ${getPageName()} ")
        if (TextUtils.isEmpty(getPageName())) return
        // Guards against an end with no matching start. Example: start at 1000 ms and end at 4500
        // ms report a cost of 3500.
        if (pageStartTime <= 0) return
        val now = System.currentTimeMillis()
        val cost = now - pageStartTime
        PageTracker.send(
            "strace",
            PageTracker.buildPageEvent(getPageName() ?: "", "pageEnd", cost, null)
        )
        // Resetting makes repeated ends report nothing until the next sendPageStart.
        pageStartTime = 0L
        UtilLog.d(logTag, "------sendYouShuPageEnd 222 name: ${getPageName()} cost: $cost")
    }

    open fun sendPageStart(customName: String?) {
        UtilLog.d(logTag, "------sendYouShuPageStart name: ${getPageName()} ")
        // getPageName takes precedence over customName: with "home" and "loading" the event is
        // named "home". Calling again restarts the timer from now.
        if (TextUtils.isEmpty(getPageName()) && TextUtils.isEmpty(customName)) return
        pageStartTime = System.currentTimeMillis()
        PageTracker.send(
            "strace",
            PageTracker.buildPageEvent(getPageName() ?: customName ?: "", "pageStart", 0L, null)
        )
    }

    open fun setTitle(title: String) {
        // Does nothing before the view exists or if the layout has no tv_head_title.
        view?.findViewById<TextView>(R.id.tv_head_title)?.text = title
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        UtilLog.d(logTag, "setUserVisibleHint $isVisibleToUser ; view != null ${view != null}")
        PluginAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

    open fun updateHeadBar(visible: Boolean) {
        val rootView = view ?: return
        // Zero when device info is missing. Example: a 24 px status bar and 72 px for size_72 give
        // 96 when visible and 24 when hidden.
        val statusBarHeight = Store.Config.deviceBuildInfo?.statusBarHeight ?: 0
        if (visible) {
            setAppBarHeight(rootView, statusBarHeight + resources.getDimensionPixelSize(R.dimen.size_72))
        } else {
            // With a zero status bar height this passes 0, which makes setAppBarHeight hide the
            // bar.
            setAppBarHeight(rootView, statusBarHeight)
        }
        setHeadBackIconVisible(rootView, visible)
        setHeadTitleVisible(rootView, visible)
    }

    open fun setAppBarVisible(visible: Boolean) {
        UtilLog.d(logTag, "setAppBarVisibleFull $visible")
        val head = view?.findViewById<View>(R.id.abl_head)
        if (head == null) {
            return
        }
        // GONE rather than INVISIBLE, so the bar gives up its space; this is the way back from the
        // GONE that setAppBarHeight sets.
        if (visible) {
            head.visibility = View.VISIBLE
        } else {
            head.visibility = View.GONE
        }
    }

    fun setAppBarHeight(rootView: View, height: Int) {
        val appBar = rootView.findViewById<View>(R.id.abl_head)
        if (appBar != null) {
            // Once the bar is GONE, height changes are ignored, so updateHeadBar cannot bring it
            // back.
            if (appBar.visibility == View.GONE) {
                return
            }
        }
        // A height of zero hides the bar instead of giving it a zero height.
        if (height == 0) {
            if (appBar != null) {
                appBar.visibility = View.GONE
            }
        } else {
            if (appBar != null) {
                appBar.setHeight(height)
            }

        }
    }

    fun setHeadBackIconVisible(rootView: View, visible: Boolean) {

        val iconBack = rootView.findViewById<ImageView>(R.id.iv_head_left_icon)
        if (iconBack != null) {
            iconBack.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /** The plain head bar: [titleRes] as its title and a back icon that runs [backButtonClickListener]. */
    fun View.setupNormalToolbar(titleRes: CharSequence?, backButtonClickListener: () -> Unit) {
        // Only the back icon is made visible; it calls backButtonClickListener, ignoring the view
        // argument.
        findViewById<TextView>(R.id.tv_head_title)?.text = titleRes
        findViewById<View>(R.id.iv_head_left_icon)?.apply { visibility = View.VISIBLE }?.setOnClickListener { backButtonClickListener() }
    }

    /** The head bar of a page set up in one call: [title], [onBackClick] on the back icon; an [immersive] page draws without the bar. */
    fun setupBaseFragmentView(rootView: View, title: CharSequence?, canFullScreen: Boolean, onBackClick: () -> Unit, immersive: Boolean = false) {
        // immersive becomes hideAppBar, and the click handler drops the clicked view.
        setupHeadBarWhite(rootView, title, canFullScreen, onClickLeft = { onBackClick() }, hideAppBar = immersive)
    }

    fun setHeadTitleVisible(rootView: View, visible: Boolean) {
        val titleText = rootView.findViewById<TextView>(R.id.tv_head_title)
        if (titleText != null) {
            titleText.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setupHeadBarWhite(
        rootView: View,
        title: CharSequence? = null,
        canFullScreen: Boolean = true,
        subtitle: CharSequence? = null,
        onClickLeft: ((View) -> Unit)? = null,
        needBack: Boolean = true,
        onClickRight: ((View) -> Unit)? = null,
        rightIcon: CharSequence? = null,
        hideAppBar: Boolean? = false,
        onClickRightIcon: ((View, View) -> Unit)? = null,
    ) {
        val appBar = rootView.findViewById<View>(R.id.abl_head)
        // The guideline id comes from another library's resources; the lookup gives null if the
        // layout lacks it.
        val guideline = rootView.findViewById<View>(com.baijiayun.blive.R.id.guideline)
        val deviceBuildInfo = Store.Config.deviceBuildInfo
        if (deviceBuildInfo != null) {
            // Full-screen bar height is the status bar plus size_72, e.g. 24 + 72 = 96 px.
            val modifyHeight = deviceBuildInfo.statusBarHeight + resources.getDimensionPixelSize(R.dimen.size_72)
            UtilLog.d("setupHeadBarHeight",
                "------origin $appBar  ${resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_72)} modify $modifyHeight statusBarHeight ${deviceBuildInfo.statusBarHeight}")
            // Full-screen pages let the bar run under the status bar, with the guideline reserving
            // the status bar's height. A zero height hides the guideline instead. Other pages give
            // the bar just the status bar's height.
            if (canFullScreen) {
                appBar?.setHeight(modifyHeight)
                if (deviceBuildInfo.statusBarHeight == 0) {
                    guideline?.visibility = View.GONE
                } else {
                    guideline?.setHeight(deviceBuildInfo.statusBarHeight)
                }
            } else {
                appBar?.setHeight(deviceBuildInfo.statusBarHeight)
            }
        }

        // The parameter is nullable; only true hides the bar, and null is treated like false.
        if (hideAppBar == true) {
            appBar?.visibility = View.GONE
        }

        titleText = title ?: this.titleText
        val tvTitle = rootView.findViewById<TextView>(R.id.tv_head_title)
        val tvPageTitle = rootView.findViewById<TextView>(R.id.tv_page_title)
        tvTitle?.text = titleText
        // The head title takes the page title's typeface when both views exist.
        if (tvTitle != null && tvPageTitle != null) {
            tvTitle.typeface = tvPageTitle.typeface
        }

        val ivLeftIcon = rootView.findViewById<ImageView>(R.id.iv_head_left_icon)
        val ivRightIcon = rootView.findViewById<ImageView>(R.id.iv_head_right_icon)
        if (needBack) {
            ivLeftIcon?.visibility = View.VISIBLE
            ivRightIcon?.visibility = View.VISIBLE
        } else {
            ivLeftIcon?.visibility = View.GONE
            ivRightIcon?.visibility = View.GONE
        }
        // With no onClickLeft, the icons navigate back through onNavBack.
        val action: (View) -> Unit = onClickLeft ?: {
            onNavBack()
        }
        // Both icons run the same action followed by onClickRight, if given.
        ivLeftIcon?.setOnClickListener {
            action(it)
            onClickRight?.invoke(it)
        }
        ivRightIcon?.setOnClickListener {
            action(it)
            onClickRight?.invoke(it)
        }

        // The right text is set up only when rightIcon is non-null. Its listener passes the
        // clicked view and tvRight, which are the same view.
        if (rightIcon != null) {
            val tvRight = rootView.findViewById<TextView>(R.id.tv_head_right_icon)

            if (tvRight != null) {
                tvRight.visibility = View.VISIBLE
            }
            tvRight?.text = rightIcon
            tvRight?.setOnClickListener { v -> onClickRightIcon?.invoke(v, tvRight) }
        }
    }
}
