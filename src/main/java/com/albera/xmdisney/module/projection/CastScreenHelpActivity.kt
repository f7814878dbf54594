/*
 * Shows a cast help page whose back button finishes the activity. onCreate inflates the binding
 * and sets the content, then sizes the header under a transparent status bar.
 */
package com.albera.xmdisney.module.projection

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.setHeight
import com.talreto.common.android.lib.util.transparentStatusBar
import com.ximalaya.ting.kid.cocos.R
import app.binding.ProjectionHelpBinding

//投屏帮助页
class CastScreenHelpActivity : AppCompatActivity() {
    private var _binding: ProjectionHelpBinding? = null
    private val binding get() = _binding!!

    private fun setHeaderBar() {
        try {
            transparentStatusBar()
            val statusBarHeight = UtilScreen.getStatusBarHeight()
            // For example, a 60 px status bar plus a 144 px size_48 gives a 204 px header.
            val headerBarHeight = statusBarHeight + UtilResource.getDimensionPixelSize(R.dimen.size_48)
            binding.headerBarCl.setHeight(headerBarHeight)
            // With no status bar height, the guideline is hidden instead of being given a zero
            // height.
            if (statusBarHeight == 0) {
                binding.guideline.visibility = View.GONE
            } else {
                binding.guideline.setHeight(statusBarHeight)
            }
        } catch (e: Exception) {
            // Any failure while sizing leaves the default header layout.
            e.printStackTrace()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ProjectionHelpBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        setHeaderBar()
        binding.navBackIv.setOnClickListener {
            finish()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy, so the binding is not read after this point.
        _binding = null
    }
}
