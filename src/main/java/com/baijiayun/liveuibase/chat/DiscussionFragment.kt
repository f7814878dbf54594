/*
 * Pad fragment that places a ChatPadFragment in its discussion container and passes clicks on the
 * exit icon to an optional close callback given at construction.
 */
package com.baijiayun.liveuibase.chat

import android.view.View
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment

class DiscussionFragment @JvmOverloads constructor(
    private val closeCallBack: (() -> Unit)? = null
) : BasePadFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_pad_discussion
    }

    override fun init(contentView: View) {
        super.init(contentView)
        addFragment(R.id.discussion_container, ChatPadFragment())
        contentView.findViewById<View>(R.id.iv_discussion_exit)
            .setOnClickListener {
                // Without a callback the exit icon does nothing.
                closeCallBack?.invoke()
            }
    }
}
