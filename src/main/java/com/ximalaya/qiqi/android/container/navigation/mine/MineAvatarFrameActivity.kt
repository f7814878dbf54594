/*
 * Hosts MineAvatarFrameFragment in a single container and routes back presses to it. onCreate sets
 * the layout first, then adds the fragment, reusing one already found under its tag. A back press
 * goes to the fragment first when it implements BackPressHandler, and reaches the default handling
 * only when the fragment returns false.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BackPressHandler
import com.ximalaya.qiqi.android.base.BaseActivity

class MineAvatarFrameActivity : BaseActivity() {

    companion object {
        /**
         * 启动头像框页面
         * @param context 启动 activity 所需的 context
         */
        fun start(context: Context?) {
            // A null context makes this a no-op.
            context?.startActivity(Intent(context, MineAvatarFrameActivity::class.java))
        }
    }

    private fun showAvatarFrameFragment() {
        // Reuses a fragment already registered under the class simple name, otherwise creates a
        // new instance.
        UtilActivity.addFragment(
            supportFragmentManager,
            supportFragmentManager.findFragmentByTag(MineAvatarFrameFragment::class.java.simpleName) as MineAvatarFrameFragment?
                ?: MineAvatarFrameFragment.newInstance(),
            R.id.fragment_container, false
        )
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        // 如果 Fragment 存在并实现了 BackPressHandler，让 Fragment 优先处理返回键
        if (fragment is BackPressHandler) {
            // A true result means the fragment consumed the press, so the activity stays open.
            if (!fragment.onBackPressed()) {
                super.onBackPressed() // 如果 Fragment 未处理，交由 Activity 处理
            }
        } else {
            super.onBackPressed() // 如果没有 BackPressHandler，默认处理
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupLayout(R.layout.activity_mine_avatar_frame, true)

        // Must follow setupLayout so that R.id.fragment_container exists.
        showAvatarFrameFragment()
    }
}
