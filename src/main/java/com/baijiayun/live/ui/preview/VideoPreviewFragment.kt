/*
 * Pre-class preview screen: it shows the local camera, opens the beauty and camera setting panels,
 * and asks the room to start class. Each emission of the active-users stream runs the camera
 * permission request again. A grant sets shouldAttachVideo, and the observer of that value shows
 * cameraView before the recorder draws into it. Button clicks are throttled and tied to the
 * fragment's lifecycle, while the permission and active-users subscriptions end with the view.
 */
package com.baijiayun.live.ui.preview

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Lifecycle

import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.databinding.BjyFragmentVideoPreviewBinding
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.utils.PermissionTipBuilderFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class VideoPreviewFragment : BasePadFragment() {

    companion object {
        fun newInstance(): VideoPreviewFragment {
            val arguments = Bundle()
            val fragment = VideoPreviewFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private var _binding: BjyFragmentVideoPreviewBinding? = null

    private val binding
        get() = _binding!!

    /**
     * Created on first click and then reused, so later clicks show the same dialog instance.
     */
    private val settingBeautyDialogFragment: SettingBeautyDialogFragment by lazy {
        SettingBeautyDialogFragment.newInstance()
    }

    private val settingCameraDialogFragment: SettingCameraDialogFragment by lazy {
        SettingCameraDialogFragment.newInstance()
    }

    /**
     * The preview starts only if camera permission is granted. The subscription is disposed on
     * the view's ON_DESTROY.
     */
    private fun startLocalPreView() {
        // The tip view explains the camera request; activity and context are read each time this
        // runs.
        AppPermissions.newPermissions(activity)
            .request(
                PermissionTipBuilderFactory.createPermissionTipsView(
                    context,
                    Manifest.permission.CAMERA
                ),
                Manifest.permission.CAMERA
            )
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { isGranted ->
                if (isGranted) {
                    // Set first so the shouldAttachVideo observer makes cameraView visible before
                    // the preview is drawn into it.
                    routerViewModel.shouldAttachVideo.value = true
                    routerViewModel.liveRoom.recorder.startLocalPreview(binding.cameraView)
                } else {
                    // A denial only shows a toast; shouldAttachVideo keeps whatever value it had.
                    Toast.makeText(context, context?.resources?.getString(R.string.live_no_camera_mic_permission), Toast.LENGTH_LONG).show()
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_video_preview
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = BjyFragmentVideoPreviewBinding.bind(view)
        // Returning true consumes every touch on the root, so touches do not fall through to views
        // beneath the preview.
        view.setOnTouchListener { _, _ ->
            true
        }
        // throttleFirst passes the first click and drops any others within the next second, so a
        // double tap sends one class-start request.
        RxUtils.clicks(binding.startClassBtn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                routerViewModel.liveRoom.requestClassStart()
            }
        RxUtils.clicks(binding.beautyTv)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                showDialogFragment(settingBeautyDialogFragment)
            }
        RxUtils.clicks(binding.cameraSettingTv)
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                showDialogFragment(settingCameraDialogFragment)
            }
        // Every emission, not just the first, runs the permission request and preview again; this
        // subscription ends on the view's ON_DESTROY.
        routerViewModel.liveRoom.speakQueueVM.observableOfActiveUsers
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { startLocalPreView() }
        // cameraView stays hidden until a permission grant sets this to true.
        routerViewModel.shouldAttachVideo.observe(this) {
            binding.cameraView.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Made visible here whatever the layout declares.
        binding.beautyTv.visibility = View.VISIBLE
    }
}
