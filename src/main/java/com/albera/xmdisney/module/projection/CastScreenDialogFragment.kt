/*
 * Shows a right-side dialog that searches for Lelink cast devices through LeBoCastManager, lists
 * them and starts mirroring to the device the user taps. onCreateView restores the param and
 * callback strings, then onViewCreated wires the list, starts the dot animation and starts the
 * search. Results arrive on leBoCastCallBack, are posted to the UI thread, refill the
 * allDeviceList that the adapter shares, and stop the animation. A successful cast is tracked and
 * closes the dialog, and every dismissal stops the search and reports the closing to the JS
 * callback.
 */
package com.albera.xmdisney.module.projection

import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.albera.xmdisney.module.R
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.databinding.CastScreenBinding
import com.albera.xmdisney.module.model.NativeResponse
import com.albera.xmdisney.trace.TrackEvent
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class CastScreenDialogFragment : DialogFragment(), View.OnClickListener {

    companion object {
        const val TAG = "CastScreenDialogFragment"

        const val CAST_SCREEN_PARAM = "castScreenParam"
        const val CAST_SCREEN_CALLBACK = "castScreenCallBack"
    }

    private var _binding: CastScreenBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that can arrive late
     * must check _binding first.
     */
    private val binding: CastScreenBinding get() = _binding!!

    private val allDeviceList = ArrayList<LelinkServiceInfo>()
    /**
     * The adapter keeps this same list instance, so updates replace its contents in place and then
     * call notifyDataSetChanged.
     */
    private val deviceListAdapter = CastScreenDeviceListAdapter(allDeviceList)

    /**
     * Only its presence is checked: a device tap starts mirroring only when this is non-null, and
     * its value is never passed on.
     */
    private var castScreenParam: String? = null
    private var castScreenCallBack: String? = null

    private val loadingContent = arrayOf("", ".", "..", "...")
    /**
     * Index of the frame that the next scheduled message will show.
     */
    private var loadingState = 0

    // Cycles the loading dots every 300 ms
    private var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            // An out-of-range arg1 falls back to the first frame instead of throwing.
            var pos = msg.arg1
            if (pos !in loadingContent.indices) {
                pos = 0
            }
            binding.dotLoadingTv.text = loadingContent[pos]

            // Wraps around the frames: with four frames, state 3 becomes (3 + 1) % 4 = 0. Each
            // message queues the next one, so the loop runs until its messages are removed.
            loadingState = (loadingState + 1) % loadingContent.size
            val msg = Message.obtain()
            msg.arg1 = loadingState
            sendMessageDelayed(msg, 300)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> dismiss()
            R.id.projectionHelperTv ->
                startActivity(Intent(context, CastScreenHelpActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ProjectionDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        initBundleData(savedInstanceState)

        _binding = CastScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the search here as well as in onDismiss, because the view can be destroyed without
        // a dismissal.
        LeBoCastManager.stopSearchDevice()
        mHandler?.removeCallbacksAndMessages(null)
        // Once this is null, the mHandler?. calls do nothing, so the animation will not restart if
        // this instance creates its view again.
        mHandler = null
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        LeBoCastManager.stopSearchDevice()
        // Runs on every dismissal, including the one after a successful cast, and sends code 0 to
        // the JS side.
        castScreenCallBack?.let {
            XMCocosBridgeActivity.runJsCallbackSafety(
                it, NativeResponse<Any?>(0, "投屏弹窗关闭", null)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // Saved values take priority over the arguments in initBundleData when the fragment is
            // recreated.
            putString(CAST_SCREEN_PARAM, castScreenParam)
            putString(CAST_SCREEN_CALLBACK, castScreenCallBack)
        }
    }

    override fun onStart() {
        dialog?.run {
            window?.run {
                attributes = attributes?.apply {
                    // The width is 60% of the screen, for example 1920 px gives 1152 px. The
                    // window fills the height and sits against the right edge.
                    width = (UtilScreen.getScreenWidth() * 0.6).toInt()
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = (Gravity.RIGHT or Gravity.END)
                }
            }
        }
        // The attributes are changed before super.onStart so the dialog is shown with them.
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupListener()
        initData()
    }

    private fun setupView() {
        binding.deviceListRv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceListAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // The first row gets no top gap, and every later row is spaced by padding_12.
                    outRect.top = if (parent.getChildAdapterPosition(view) == 0) 0
                    else UtilResource.getDimensionPixelSize(R.dimen.padding_12)
                    outRect.right = UtilResource.getDimensionPixelSize(R.dimen.padding_10)
                }
            })
        }

        // Shows the current frame at once, and that message then schedules the rest of the cycle.
        mHandler?.sendMessage(Message.obtain().apply {
            arg1 = loadingState
        })
    }

    private fun setupListener() {
        binding.closeIv.setOnClickListener(this)
        binding.projectionHelperTv.setOnClickListener(this)
        deviceListAdapter.setOnItemClickListener(object : CastScreenDeviceListAdapter.OnItemClickListener {

            override fun onItemClick(info: LelinkServiceInfo?, position: Int) {
                // A tap does nothing when castScreenParam or the tapped info is null.
                castScreenParam?.let {
                    info?.run {
                        LeBoCastManager.mirrorPlayMedia(this)
                    }
                }
            }
        })
    }

    private fun initData() {
        LeBoCastManager.searchDevice(leBoCastCallBack)
    }

    private val leBoCastCallBack = object : LeBoCastCallBack {

        override fun onSearchDevice(deviceList: MutableList<LelinkServiceInfo>) {
            // Posted to the UI thread because it touches views and the adapter's list.
            XMCocosBridgeActivity.runOnUiThread {
                // The view may already be destroyed when a search result arrives.
                if (_binding != null) {
                    deviceList.run {
                        // An empty result shows the empty hint but leaves the previously listed
                        // devices in place.
                        if (size > 0) {
                            allDeviceList.run {
                                clear()
                                addAll(deviceList)
                            }
                            showOrHideEmptyView(false)
                            deviceListAdapter.notifyDataSetChanged()
                        } else {
                            showOrHideEmptyView(true)
                        }
                        // Any result ends the animation and leaves the last frame showing.
                        mHandler?.removeCallbacksAndMessages(null)
                        binding.dotLoadingTv.text = loadingContent[loadingContent.size - 1]
                    }
                }
            }
        }

        override fun onCastScreenSuccess() {
            XMCocosBridgeActivity.runOnUiThread {
                trackCastScreenResult(true, "")
                // Allows state loss because the result can arrive after the activity has saved its
                // state.
                dismissAllowingStateLoss()
            }
        }

        override fun onCastScreenFail(what: Int, extra: Int) {
            XMCocosBridgeActivity.runOnUiThread {
                // A failure keeps the dialog open and records the codes as "what:extra", so what 1
                // and extra 2 give "1:2".
                trackCastScreenResult(false, "$what:$extra")
            }
        }
    }

    fun initBundleData(savedInstanceState: Bundle?) {
        val argument = arguments
        // Each key is resolved on its own, from saved state first and then from the arguments, and
        // becomes null if neither has it.
        castScreenParam = savedInstanceState?.getString(CAST_SCREEN_PARAM)
            ?: argument?.getString(CAST_SCREEN_PARAM)
        castScreenCallBack = savedInstanceState?.getString(CAST_SCREEN_CALLBACK)
            ?: argument?.getString(CAST_SCREEN_CALLBACK)
    }

    internal fun showOrHideEmptyView(isShow: Boolean) {
        // Both hint texts always change together, and GONE also removes the space they take up.
        val show = if (isShow) android.view.View.VISIBLE else android.view.View.GONE
        binding.searchNoDeviceTv.visibility = show
        binding.searchNoDeviceHintTv.visibility = show
    }

    internal fun trackCastScreenResult(isSuccess: Boolean, message: String) {
        // Tracking errors are caught and printed so that the success path can still reach the
        // dismiss call.
        try {
            TrackEvent.Builder().run {
                setSourceId(33306)
                addField("isSuccess", if (isSuccess) "1" else "0")
                addField("failReason", message)
                addField("currPage", "projectionPop")

                send()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
