/*
 * Provides the no-network page. onCreateView inflates the view binding, wires the retry button and
 * sets up a toolbar with an empty title and a custom back action. Retry checks connectivity on
 * each tap. When connected, it starts MainActivity and finishes the host activity. When offline,
 * the tap only logs. Back finishes the host, first sending the whole task to the background when
 * the host is the task root.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.usercenter.FragmentNoNetworkBinding

class NoNetworkFragment : BaseFragment() {
    companion object {
        fun newInstance(): NoNetworkFragment {
            return NoNetworkFragment()
        }
    }

    /**
     * This is null until onCreateView assigns it. requireBinding throws if it is called earlier.
     */
    private var binding: FragmentNoNetworkBinding? = null

    fun requireBinding(): FragmentNoNetworkBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d("NoNetworkFragment", "------onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNoNetworkBinding.inflate(inflater, container, false)
        UtilLog.d("NoNetworkFragment", "-----onCreateView")
        // Called only after binding is set, because setupListener reads it through requireBinding.
        setupListener()
        requireBinding().root.setupNormalToolbar(
            titleRes = "",
            backButtonClickListener = {
                activity?.takeIf {
                    it.isTaskRoot
                }?.apply {
                    moveTaskToBack(true)
                }
                activity?.finish()
            })
        return requireBinding().root
    }

    fun setupListener() {
        requireBinding().retryBtn.setOnClickListener {
            // A detached fragment has no context, so the tap is ignored.
            context?.let { ctx ->
                val hasNet = UtilNetwork.isConnected(ctx)
                UtilLog.d("NoNetworkFragment", "------retryBtn hasNet ${hasNet}")
                // Offline taps leave the page unchanged. The user can tap again later.
                if (hasNet) {
                    MainActivity.startActivity(activity, true)
                    activity?.finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d("NoNetworkFragment", "------onDestroy")
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_no_network
    }
}
