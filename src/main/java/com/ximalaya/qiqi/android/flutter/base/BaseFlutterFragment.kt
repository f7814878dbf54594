/*
 * Hosts a Flutter engine in a fragment: it gets or builds an engine for the route given in the
 * arguments, wraps it in a Scheduler, attaches a FlutterView and the activity, and turns lifecycle
 * and visibility changes into resume, pause and stop. Calls that arrive through the notify handler
 * pass through the shared bridges, the back-intercept handler and the book-pen handler, and then
 * reach the subclass hook onFlutterMethodCall. setupView needs the binding from onCreateView,
 * because it adds the FlutterView to that root. onDestroyView undoes the account listener, the
 * host and the book-pen registrations.
 */
package com.ximalaya.qiqi.android.flutter.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import account2.AccountManager
import app.ui.binding.EmptyLayoutBinding
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.util.CocosUiUtils
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.book.BookPenBridgeHandler
import com.ximalaya.qiqi.android.flutter.channel.FlutterBridgeHelper
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import account.AccountChangeListener

open class BaseFlutterFragment : BaseFragment() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: EmptyLayoutBinding? = null
    var flutterHost: Scheduler? = null
    var route: String? = null
    var flutterView: FlutterView? = null
    /**
     * Flutter sets this through "setBackEventInterceptState". While it is true, back presses pop
     * the Flutter route instead of reaching the activity.
     */
    private var backInterceptEnabled: Boolean = false

    /**
     * A subclass can return a ready engine. In that case setupView only registers the method
     * handlers on it, not the event channels. If this returns null, FlutterEngineGroupHolder
     * creates the engine and registers both.
     */
    protected open fun createFlutterEngine(): FlutterEngine? {
        return null
    }

    /**
     * Runs each time the fragment becomes visible and on each account change, so both broadcast
     * calls repeat on those events.
     */
    @CallSuper
    protected open fun registerBridges() {
        FlutterBridgeHelper.broadcastNotifyEvent()
        FlutterBridgeHelper.broadcastHttpEvent()
    }

    @JvmName("requireBinding")
    fun getBinding(): EmptyLayoutBinding {
        return binding!!
    }

    override fun getContentLayoutRes(): Int = R.layout.common_layout_empty

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EmptyLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // The removal is wrapped so that a failure here does not stop the rest of the teardown
        // below.
        kotlin.runCatching {
            binding?.root?.removeView(flutterView)
        }
        super.onDestroyView()
        AccountManager.getInstance().removeListener(accountChangedListener)
        flutterHost?.detach()
        flutterHost?.destroy()
        binding = null
        BookPenBridgeHandler.stopBleScanIfNeeded()
        BookPenBridgeHandler.disconnectSseOwner(this)
        flutterHost?.engine?.let { BookPenBridgeHandler.unregisterEventChannel(it) }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The orientation extra defaults to true. Forced portrait locks portrait outright,
        // otherwise the lock is adaptive, and landscape pages follow the sensor between the two
        // landscape sides.
        if (isPortraitOrientation() == true) {
            if (arguments?.getBoolean("extra_force_portrait", false) == true) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                WindowStyleHelper.lockOrientationAdaptive(requireActivity())
            }
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        if (isFullScreen()) {
            CocosUiUtils.setFullScreen(activity)
        }
        setupView()
        setupListener()
        // Setting the hint runs the visible branch of setUserVisibleHint, which registers the
        // bridges and resumes the host right after setup.
        userVisibleHint = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            registerBridges()
            flutterHost?.resume()
        } else {
            flutterHost?.pause()
        }
    }

    override fun onPause() {
        super.onPause()
        flutterHost?.pause()
    }

    override fun onResume() {
        super.onResume()
        flutterHost?.resume()
    }

    override fun onStop() {
        super.onStop()
        flutterHost?.stop()
    }

    private val accountChangedListener = object : AccountChangeListener {
        override fun onAccountChanged() {
            handleAccountChanged()
        }
    }

    open fun initView() {
        setupHeader()
    }

    @SuppressLint("SetTextI18n")
    protected fun setupHeader() {

    }

    private fun setupListener() {
        AccountManager.getInstance().addListener(accountChangedListener)
        initListener()
    }

    protected open fun initListener() {

    }

    @SuppressLint("SetTextI18n")
    private fun setupView() {
        // When the key is missing the default is an empty string, which the blank check below
        // treats the same as null, and the activity is finished.
        route = arguments?.getString("extra_route", "")
        if (route.isNullOrBlank()) {
            UtilLog.w("BaseFlutterFragment", "setupView: finish flutter page because route is empty")
            requireActivity().finish()
            return
        }
        UtilLog.d("BaseFlutterFragment", "setupView: flutterEngine route = $route")
        var flutterEngine = createFlutterEngine()
        // Each wrapped call goes to the built-in dispatch first and then to the subclass hook,
        // with the same result object both times.
        val flutterChannelData: (FlutterMethodCallWrapper) -> Unit = { call ->
            dispatchMethodCall(call)
            onFlutterMethodCall(call.call, call.result)
        }
        if (flutterEngine == null) {
            // Device overrides exist only when a positive content width is passed. A width of 600
            // with no height gives isPad, isPadLandMode and deviceWidth 600, with no deviceHeight.
            // The default of -1 gives null overrides.
            flutterEngine = FlutterEngineGroupHolder.createEngine(
                context = requireContext(),
                initialRoute = route ?: "/",
                flutterMethodCallHandler = flutterChannelData,
                skipMethodCallHandler = false,
                deviceOverrides = arguments?.getFloat("extra_content_width_dp", -1f)
                    ?.takeIf { it > 0 }
                    ?.let {
                        mutableMapOf<String, Any>(
                            "isPad" to (arguments?.getBoolean("extra_is_pad", false) ?: false),
                            "isPadLandMode" to (arguments?.getBoolean("extra_is_pad_land_mode", false) ?: false),
                            "deviceWidth" to it
                        ).also { map ->
                            arguments?.getFloat("extra_device_height_dp", -1f)
                                ?.takeIf { height -> height > 0 }
                                ?.let { height -> map["deviceHeight"] = height }
                        }
                    }
            )
        } else {
            FlutterEngineGroupHolder.registerHandlers(flutterEngine, flutterChannelData)
        }
        flutterHost = Scheduler(flutterEngine, createForNewContainer = false)
        flutterView = FlutterView(requireContext(), FlutterTextureView(requireContext()))
        getBinding().root.addView(flutterView)
        // The view is attached before the activity; the non-null assertion holds because
        // flutterView was assigned two lines above.
        flutterHost?.attachView(flutterView!!)
        flutterHost?.attachActivity(requireActivity())
        initView()
    }

    open fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }

    private fun isFullScreen(): Boolean {
        return arguments?.getBoolean("extra_full_screen", false) == true
    }

    private fun isPortraitOrientation(): Boolean? {
        // Declared nullable, but it only ever returns true or false; a missing bundle or key gives
        // true.
        return arguments?.getBoolean("extra_orientation_portrait", true) == true
    }

    override fun onBackPressed(): Boolean {
        // Returning true tells the activity the press was consumed, so it neither finishes nor
        // applies its own swipe-back check.
        if (backInterceptEnabled) {
            flutterHost?.engine?.navigationChannel?.popRoute()
            return true
        }
        return super.onBackPressed()
    }

    private fun handleAccountChanged() {
        registerBridges()
    }

    private fun dispatchMethodCall(call: FlutterMethodCallWrapper) {
        FlutterBridgeHelper.onMethodCall(this, call.call, call.result)
        handleBackInterceptState(call.call, call.result)
        BookPenBridgeHandler.onMethodCall(this, call.call, call.result)
    }

    private fun handleBackInterceptState(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "setBackEventInterceptState") {
            // A missing isIntercept argument clears the flag. Only this method name is answered
            // here; the other bridges handle all other names.
            backInterceptEnabled = call.argument<Boolean>("isIntercept") ?: false
            result.success(null)
        }
    }
}
