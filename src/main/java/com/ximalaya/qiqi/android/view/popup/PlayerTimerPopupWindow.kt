/*
 * Shows the sleep-timer choices as a full-width bottom dialog with a close button and a list
 * backed by PlayerTimerAdapter. Settings given before the view exists are kept in fields and
 * applied when onViewCreated builds the adapter. After that, the setters push changes to the
 * adapter directly. A tapped choice goes to the caller's listener and the dialog then dismisses.
 * While the view exists, a player plan-terminate listener clears the selection on timeout.
 */
package com.ximalaya.qiqi.android.view.popup

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.player.NoOpPlanTerminateListener
import com.ximalaya.qiqi.android.tool.SleepTimerUtil
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

class PlayerTimerPopupWindow : CommonDialogFragment() {
    private var mAdapter: PlayerTimerAdapter? = null
    private var mAdapterOnItemClickListener: PlayerTimerAdapter.OnItemClickListener? = null
    private var mRecyclerView: RecyclerView? = null
    private var timer: Timer? = null
    private var isTrackCountSupported = true

    /**
     * Dismisses after every tap, whether or not a caller listener was set.
     */
    private val mOnItemClickListenerWrapper: PlayerTimerAdapter.OnItemClickListener =
            object : PlayerTimerAdapter.OnItemClickListener {
                override fun onItemClick(item: Timer?) {
                    if (mAdapterOnItemClickListener != null) {
                        mAdapterOnItemClickListener!!.onItemClick(item)
                    }
                    dismiss()
                }
            }

    override fun getBackgroundDrawable(): Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.bg_popup_black)

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Returns null until onViewCreated has created the adapter.
     */
    fun getTimerDisplayText(timer: Timer?): String? {
        return if (mAdapter == null) null else mAdapter!!.getDisplayText(timer)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
                .inflate(R.layout.popup_player_timer, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XmPlayerManager.getInstance(MainApplication.getAppContext()).removePlanTerminateListener(planListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btn_close).setOnClickListener { v: View? -> dismiss() }
        mRecyclerView = view.findViewById(R.id.recycler_view)
        if (mRecyclerView != null) {
            mRecyclerView!!.setLayoutManager(LinearLayoutManager(context))
        }
        // The rows are built before the selection and click listener are applied. The timer and
        // track-count flag the caller stored earlier take effect here.
        mAdapter = PlayerTimerAdapter(requireContext())
        mAdapter!!.init(isTrackCountSupported)
        mAdapter!!.setCurrentTimer(timer)
        mAdapter!!.setOnItemClickListener(mOnItemClickListenerWrapper)

        // A stored plan type other than -1 or 0 overrides the caller's timer, so the list opens on
        // that choice. Those two values leave the caller's selection as it was.
        val sleepFinishTimerType = SleepTimerUtil.getPlanTerminateTimerType2()
        if (sleepFinishTimerType != -1 && sleepFinishTimerType != 0) {
            setCurrentTimer(Timer(sleepFinishTimerType))
        }

        mRecyclerView?.setAdapter(mAdapter)

        // Paired with the removal in onDestroyView, so the listener is registered only while the
        // view exists.
        XmPlayerManager.getInstance(MainApplication.getAppContext()).addPlanTerminateListener(planListener)
    }

    fun setCurrentTimer(timer: Timer?) {
        this.timer = timer
        if (mAdapter != null) {
            mAdapter!!.setCurrentTimer(timer)
        }
    }

    fun setOnTimerItemClickListener(listener: PlayerTimerAdapter.OnItemClickListener?) {
        mAdapterOnItemClickListener = listener
    }

    /**
     * Once the adapter exists, this rebuilds its rows. Before that, only the flag is stored for
     * onViewCreated.
     */
    fun setTrackCountSupported(supported: Boolean) {
        isTrackCountSupported = supported
        if (mAdapter != null) {
            mAdapter!!.init(isTrackCountSupported)
        }
    }

    private val planListener: NoOpPlanTerminateListener = object : NoOpPlanTerminateListener() {
        // On timeout the selection goes back to the off row.
        override fun onTimeout(type: Int) {
            super.onTimeout(type)
            Log.d("onTimeout", "onTimeout: ")

            setCurrentTimer(null)
        }
    }
}
