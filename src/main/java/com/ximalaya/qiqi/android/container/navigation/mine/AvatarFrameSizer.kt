/*
 * Scales an avatar frame ImageView to a square 1.7 times the width of the avatar it surrounds,
 * measuring that avatar later if it has not been laid out yet.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.widget.ImageView

object AvatarFrameSizer {
    fun applyAvatarFrameSize(width: Int, avatarFrameImageView: ImageView) {
        if (width == 0) {
            return
        }

        val layoutParams = avatarFrameImageView.layoutParams
        // A 100 px avatar gives a 170 px frame, with any fraction truncated by toInt.
        val avatarFrameSize = (width * 1.7).toInt()
        layoutParams.height = avatarFrameSize
        layoutParams.width = avatarFrameSize
        avatarFrameImageView.layoutParams = layoutParams
    }

    fun fitToTarget(target: ImageView, avatarFrameImageView: ImageView) {
        if (target.width != 0) {
            applyAvatarFrameSize(target.width, avatarFrameImageView)
            return
        }

        // Posting to the target's queue means the width is read after layout. A width of 0 at that
        // point still leaves the frame unchanged.
        target.post { applyAvatarFrameSize(target.width, avatarFrameImageView) }
    }
}
