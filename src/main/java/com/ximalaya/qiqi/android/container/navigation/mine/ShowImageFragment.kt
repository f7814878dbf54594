/*
 * Shows one image below a white head bar whose title comes from the title argument. The view
 * binding lives from onCreateView to onDestroyView. setupView loads the url argument after
 * converting it with ImageUrlHelper.toScaledWebpUrl, using the default drawable as both
 * placeholder and error image.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import app.ui.binding.ImageIncludeBinding2

/**
 * 查看大图
 */
class ShowImageFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: ImageIncludeBinding2? = null

    fun requireBinding(): ImageIncludeBinding2 = binding!!

    companion object {
        fun newInstance(): ShowImageFragment {
            return ShowImageFragment()
        }
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_image_include2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ImageIncludeBinding2.inflate(inflater, container, false)
        // A missing title argument passes null to the head bar.
        setupHeadBarWhite(requireBinding().root, arguments?.getString("title"))
        setupView()
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setupView() {
        val photoView = requireBinding().iconImage
        val defaultImage: Int? = R.drawable.img_default
        // Without arguments only the default image is shown
        arguments?.let { args ->
            val url = args.getString("url")
            UtilImageCoil.load(
                photoView,
                url?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholder = defaultImage,
                error = defaultImage
            )
        } ?: UtilImageCoil.load(photoView, null, resId = defaultImage)
    }
}
