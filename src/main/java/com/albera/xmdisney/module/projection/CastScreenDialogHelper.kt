/*
 * Shows a right-side panel dialog that lists cast devices found through LeBoCastManager and
 * reflects search and cast results in that panel. showCastScreenDialog builds the view through
 * buildCastScreenDialogLayout, which inflates the binding and wires the adapter and click
 * listeners. Once the dialog is shown, it starts the device search with leBoCastCallBack and
 * starts a Handler loop that cycles the loading dots. The callbacks update allDeviceList and the
 * empty view and stop the dots loop. Dismissal stops the loop and the search, clears the list,
 * drops the binding, and notifies the JS callback and onDismiss.
 */
package com.albera.xmdisney.module.projection

import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.model.NativeResponse
import com.albera.xmdisney.module.util.CocosUiUtils
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.cocos.R
import app.binding.ProjectionDialogBinding

//投屏选择页对话框
class CastScreenDialogHelper(val activity: FragmentActivity, ) : View.OnClickListener {
    companion object {
        const val CAST_SCREEN_PARAM = "castScreenParam"
        const val CAST_SCREEN_CALLBACK = "castScreenCallBack"
        const val TAG = "CastScreenDialogHelper"
    }


    /**
     * Kept so the close button and the success callback can dismiss the dialog; each
     * showCastScreenDialog call replaces it.
     */
    private var castScreenDialog: CommonDialog ?= null

    private fun setupListener() {
        binding.closeIv.setOnClickListener(this)
        binding.projectionHelperTv.setOnClickListener(this)
        deviceListAdapter.setOnItemClickListener(object : CastScreenDeviceListAdapter.OnItemClickListener {
            override fun onItemClick(info: LelinkServiceInfo?, position: Int) {
                // A tap mirrors only when showCastScreenDialog received a non-null castScreenParam
                // (its value is not read here), and a null device is ignored.
                castScreenParam?.let {
                    info?.let { lb ->
                        LeBoCastManager.mirrorPlayMedia(lb)
                    }

                }
            }
        })
    }

    /**
     * The list handed to deviceListAdapter; onSearchDevice refills it and the dismiss listener
     * empties it, each followed by notifyDataSetChanged.
     */
    private val allDeviceList = ArrayList<LelinkServiceInfo>()

    private val deviceListAdapter = CastScreenDeviceListAdapter(allDeviceList)

    /**
     * Each callback moves its work onto the UI thread with runOnUiThread before touching views or
     * the device list.
     */
    internal val leBoCastCallBack = object : LeBoCastCallBack {
        override fun onCastScreenSuccess() {
            activity.runOnUiThread {
                trackCastScreenResult(true, "")
                castScreenDialog?.dismissAllowingStateLoss()
            }
        }

        override fun onCastScreenFail(errorCode: Int, errorExtra: Int) {
            activity.runOnUiThread {
                trackCastScreenResult(false, "$errorCode:$errorExtra")
                // After dismissal _binding is null, so a late failure is still tracked but leaves
                // the views alone.
                if (_binding == null) {
                    return@runOnUiThread
                }
                // The dots loop is stopped first; otherwise its next tick would overwrite the
                // cleared text.
                mHandler?.removeCallbacksAndMessages(null)
                binding.dotLoadingTv.text = ""
                binding.searchDeviceTv.setText(R.string.projection_device_search_failed)
                showOrHideEmptyView(true)
            }
        }

        override fun onSearchDevice(deviceList: MutableList<LelinkServiceInfo>) {
            activity.runOnUiThread {
                if (_binding == null) {
                    return@runOnUiThread
                }
                // An empty result only shows the empty view and keeps any devices listed earlier;
                // only a non-empty result replaces the list.
                if (deviceList.size > 0) {
                    allDeviceList.clear()
                    allDeviceList.addAll(deviceList)
                    showOrHideEmptyView(false)
                    deviceListAdapter.notifyDataSetChanged()
                } else {
                    showOrHideEmptyView(true)
                }
                mHandler?.removeCallbacksAndMessages(null)
                // Stops the animation and leaves the last entry, "...", as fixed text.
                binding.dotLoadingTv.text = loadingContent[loadingContent.size - 1]
            }
        }
    }

    // Animates the loading dots while devices are being searched
    internal var mHandler: Handler? = object : Handler(Looper.getMainLooper()) {
        // Shows loadingContent[arg1], falling back to index 0 when arg1 is out of range, then
        // advances loadingState and posts the next step after 300 ms. For example, arg1 3 shows
        // "..." and the next message carries (3 + 1) % 4 = 0. The loop only ends through
        // removeCallbacksAndMessages(null).
        override fun handleMessage(msg: Message) {
            val msgArg = msg.arg1
            var index = 0
            if ((msgArg >= 0) && (msgArg < loadingContent.size)) {
                index = msgArg
            }
            binding.dotLoadingTv.text = loadingContent[index]
            loadingState = (loadingState + 1) % loadingContent.size
            val nextMsg = Message.obtain()
            nextMsg.arg1 = loadingState
            sendMessageDelayed(nextMsg, 300)
        }
    }

    private val loadingContent = arrayOf("", ".", "..", "...")
    /**
     * Not reset between dialogs, so a new dialog resumes the dots where the last loop stopped.
     */
    private var loadingState = 0

    /**
     * Set by buildCastScreenDialogLayout and cleared on dismiss; binding throws while this is
     * null, so callbacks check _binding first.
     */
    private var _binding: ProjectionDialogBinding? = null
    private val binding get() = _binding!!

    private var castScreenParam: String?= null
    private var castScreenCallBack: String?= null


    /**
     * Call on the main thread; the parameters are stored for the item-click check and the dismiss
     * notice.
     */
    fun showCastScreenDialog(castScreenParam: String? = null, castScreenCallBack: String? = null, onDismiss: (()->Unit) ? = {}) {
        this.castScreenParam = castScreenParam
        this.castScreenCallBack = castScreenCallBack

        val contentView = buildCastScreenDialogLayout()
        castScreenDialog = CommonDialog.newInstance(
            contentView,
            theme = 0,
            cancelableOnTouchOutside = false
        )
        castScreenDialog?.let { dialog ->
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.ProjectionDialog)
            dialog.showSafe(activity.supportFragmentManager, "castScreenDialog")
            dialog.setDialogShowCallback {
                CocosUiUtils.setFullScreen(dialog.dialog?.window)
                // CommonDialog lays its window out after this callback, so the side panel size and
                // edge are applied once that is done.
                contentView.post {
                    // Panel width is 60% of screen width, for example 1920 px gives 1152 px, with
                    // full height and gravity at the end edge.
                    dialog.dialog?.window?.setLayout((UtilScreen.getScreenWidth() * 0.6).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                    dialog.dialog?.window?.setGravity(Gravity.END)
                }
                // The search starts only after the dialog is shown, so callbacks find the binding
                // already in place.
                LeBoCastManager.initAndSearch(this.activity, leBoCastCallBack)

                val msg = Message.obtain()
                msg.arg1 = loadingState
                mHandler?.sendMessage(msg)
            }
            // Messages are removed before _binding is nulled, because handleMessage dereferences
            // binding.
            dialog.setDisMissListener { di ->
                mHandler?.removeCallbacksAndMessages(null)
                allDeviceList.clear()
                deviceListAdapter.notifyDataSetChanged()

                _binding = null

                LeBoCastManager.stopSearchDevice()
                castScreenCallBack?.let {
                    // The JS side receives code 0 with a close message and no data.
                    XMCocosBridgeActivity.runJsCallbackSafety(it, NativeResponse(0, "投屏弹窗关闭", null))
                }
                onDismiss?.invoke()
            }
        }
    }

    internal fun showOrHideEmptyView(show: Boolean) {
        val visible = if (show) View.VISIBLE else View.GONE
        binding.searchNoDeviceTv.visibility = visible
        binding.searchNoDeviceHintTv.visibility = visible
    }


    internal fun buildCastScreenDialogLayout(): View {
        _binding = ProjectionDialogBinding.inflate(LayoutInflater.from(activity.applicationContext))

        binding.projectionDeviceRv.apply {
            this.layoutManager = LinearLayoutManager(activity.applicationContext)
            this.adapter = deviceListAdapter
            this.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    view.let {
                        // The first item gets no top gap and later items get padding_12. A
                        // NO_POSITION (-1) lookup falls into the else branch. Every item gets
                        // padding_10 on the right.
                        when (parent.getChildAdapterPosition(it)) {
                            0 -> {
                                outRect.top = 0
                            }
                            else -> {
                                outRect.top = UtilResource.getDimensionPixelSize(R.dimen.padding_12)
                            }
                        }
                        outRect.right = UtilResource.getDimensionPixelSize(R.dimen.padding_10)
                    }
                }
            })
        }

        setupListener()
        return binding.root
    }

    /**
     * The close button dismisses the dialog, and the helper link opens CastScreenHelpActivity.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.closeIv -> {
                castScreenDialog?.dismissAllowingStateLoss()
            }
            R.id.projectionHelperTv -> {
                activity.startActivity(Intent(activity, CastScreenHelpActivity::class.java))
            }
        }
    }

    /**
     * Sends trace event 33306 with isSuccess as "1" or "0" and failReason. A failure with codes 2
     * and 5 arrives as "2:5". Trace errors are printed and not rethrown, so tracking cannot break
     * the callback.
     */
    internal fun trackCastScreenResult(isSuccess: Boolean, message: String) {
        try {
            XmTrace.TraceBuilder()
                .setEventId(33306)
                .put("isSuccess", if (isSuccess) "1" else "0")
                .put("failReason", message)
                .put("currPage", "projectionPop")
                .send()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
