/*
 * Builds and shows a book recommendation dialog that can play a bundled sound with an animation
 * while it is open. showRecommendDialog inflates the layout into binding, wraps it in a
 * CommonDialog, wires the two buttons to the caller's callbacks, and records the bookId in Store.
 * shouldShowRecommendDialog reads that record, so a book is offered only once. The nested voice
 * object owns an ExoPlayer that both the playback listener and the dismiss listener stop, together
 * with the animation.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.recommend

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import app.ui.binding.MessageItemBinding

import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.CommonDialog
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

/*推荐图书dialog*/
class RecommendDialogHelper(
    private val activity: FragmentActivity?
) {

    companion object

    private var binding: MessageItemBinding? = null

    /**
     * Asserts that binding exists, so it throws if called before showRecommendDialog has inflated
     * the layout.
     */
    @JvmName("requireBinding")
    private fun getBinding() = binding!!

    private var dialog: CommonDialog? = null

    /**
     * Built with the same possibly null activity, so with no activity the player is never created
     * and play does nothing.
     */
    private var voice: RecommendDialogVoice? = RecommendDialogVoice(activity)

    fun releaseVoice() {
        voice?.release()
    }

    /**
     * Ends the animation at the moment the sound reaches its end, and stops the player so the next
     * play starts from an idle state.
     */
    private val playbackListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)
            if (Player.STATE_ENDED == state) {
                UtilLog.d("RecommendDialogHelper", "声音资源播放结束")
                getBinding().animationView.cancelAnimation()
                voice?.stop()
            }
        }
    }

    fun shouldShowRecommendDialog(data: GameExpandBook): Boolean {
        // A null bookId becomes "" here and in the record at the end of showRecommendDialog, so
        // every book without an id shares one shown flag.
        val bookId = data.bookId ?: ""
        return !Store.recommendBookDialogIsShowed(bookId)
    }

    fun showRecommendDialog(
        data: GameExpandBook,
        isPlaySound: Boolean,
        readClick: () -> Unit,
        closeClick: () -> Unit
    ) {
        activity?.let { activity ->
            this.binding = MessageItemBinding.inflate(LayoutInflater.from(activity.applicationContext))
            this.dialog = CommonDialog.newInstance(
                getBinding().root,
                0,
                true,
                true,
                false,
                true
            )
            // Dismisses first and then runs the caller's callback; the action button below does
            // the same with readClick.
            getBinding().iconView.setOnClickListener {
                dialog?.dismissAllowingStateLoss()
                closeClick.invoke()

            }
            getBinding().actionButton.setOnClickListener {
                dialog?.dismissAllowingStateLoss()
                readClick.invoke()

            }

            getBinding().textView.text = data.recommend
            // A non-null cover URL is rewritten to a scaled webp URL, and a null one is passed to
            // the loader as null.
            UtilImageCoil.load(getBinding().imageView, data.bookCoverUrl?.let { tempUrl ->
                ImageUrlHelper.toScaledWebpUrl(tempUrl)
            })

            dialog?.apply {
                // The style is set before showSafe so it is already in place when the dialog is
                // created.
                setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialogTheme)
                showSafe(activity.supportFragmentManager, "recommendDialog")
                setDialogShowCallback {

                }
                // Stops the animation and sound whenever the dialog closes, so audio does not
                // outlive it.
                setDisMissListener {
                    getBinding().animationView.cancelAnimation()
                    voice?.stop()
                }
            }
            // The book is marked as shown as soon as the show is requested, whether or not the
            // user taps anything.
            Store.recommendBookDialogShowed(data.bookId ?: "")
        }
        // With no activity nothing was inflated, so this returns before any view is touched.
        if (binding == null) return
        if (isPlaySound) {
            getBinding().animationView.visibility = View.VISIBLE
            getBinding().animationView.playAnimation()
            // Sound starts only after the dialog has been shown, alongside the now visible
            // animation.
            voice?.play(playbackListener)
        } else {
            getBinding().animationView.visibility = View.INVISIBLE
        }
    }

    class RecommendDialogVoice(private val context: Context?) {
        private var player: ExoPlayer? = null
        fun play(listener: Player.Listener) {

            // The player is built once, so only the listener from the first call is registered and
            // later calls reuse that player.
            if (null == player) {
                context?.let { context ->

                    player = SimpleExoPlayer.Builder(context)
                        .build().apply {
                            this.repeatMode = Player.REPEAT_MODE_OFF
                            this.volume = volume
                            this.addListener(listener)
                        }
                }
            }

            // Each call reloads the raw resource and prepares again, because a stopped ExoPlayer
            // stays idle until it is prepared.
            val uri = RawResourceDataSource.buildRawResourceUri(R.raw.scanning)
            player?.let {

                it.setMediaItem(
                    MediaItem.fromUri(uri)
                )
                it.prepare()
                it.play()
            }
        }

        fun release() {
            player?.release()
        }

        fun stop() {
            player?.stop()
        }
    }
}
