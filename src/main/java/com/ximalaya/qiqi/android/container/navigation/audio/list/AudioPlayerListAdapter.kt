/*
 * Binds a list of tracks to rows and supports load-more. It stores one playing track id and a
 * play/pause flag. setPlayingTrackId and updatePlayingState change that state and refresh only the
 * rows it affects. convert then reads the state to choose the animation, text colour and badges
 * for each row. Row clicks go to the onItemClick callback.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.qiqi.android.tool.NumberFormatUtil

class AudioPlayerListAdapter(
        private val onItemClick: (track: TrackBean) -> Unit
) : BaseQuickAdapter<TrackBean, BaseViewHolder>(R.layout.item_audio_player_list),
        LoadMoreModule {

    /**
     * -1 means no track is marked as playing, unless some track really has id -1.
     */
    private var playingTrackId = -1L
    private var isPlaying = false

    @SuppressLint("DefaultLocale")
    fun formatDuration(duration: Long): String {
        val minute = duration / 60
        val second = duration % 60
        return String.format("%02d:%02d", minute, second)
    }

    fun setPlayingTrackId(trackId: Long) {
        // The old row is found before playingTrackId is overwritten, so that row can be redrawn
        // without its highlight.
        val oldIndex = data.indexOfFirst { it.trackId == playingTrackId }
        val newIndex = data.indexOfFirst { it.trackId == trackId }

        playingTrackId = trackId
        // An index of -1 means the track is not in the loaded data, so there is no row to refresh.
        if (oldIndex != -1) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex != -1) {
            notifyItemChanged(newIndex)
        }
    }

    fun updatePlayingState(isPlaying: Boolean) {
        this.isPlaying = isPlaying

        // Only the row of the current track shows the play state, so only that row is redrawn.
        val playingIndex = data.indexOfFirst { it.trackId == playingTrackId }
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex)
        }
    }

    override fun convert(holder: BaseViewHolder, item: TrackBean) {
        val playing = item.trackId == playingTrackId

        holder.setVisible(R.id.animation_view, playing)
        // On the playing row, the animation takes the place of the order number.
        holder.setGone(R.id.order, playing)

        val animationView = holder.getView<LottieAnimationView>(R.id.animation_view)
        // The playing row resumes or pauses with isPlaying. Other rows cancel the animation so a
        // reused view does not keep running it.
        if (playing) {
            if (isPlaying) {
                animationView.resumeAnimation()
            } else {
                animationView.pauseAnimation()
            }
        } else {
            animationView.cancelAnimation()
        }

        holder.setText(R.id.order, item.orderNo.toString())
        holder.setText(R.id.track_name, item.title ?: "")

        val trackNameView = holder.getView<TextView>(R.id.track_name)
        trackNameView.setTextColor(ContextCompat.getColor(trackNameView.context,
                if (playing) R.color.color666666 else com.talreto.common.android.lib.R.color.color333333))

        holder.setText(R.id.duration, formatDuration(item.duration))
        holder.setText(R.id.play_count, NumberFormatUtil.formatCount(item.playCount))

        // The free badge shows only on try-out tracks that are not playing.
        holder.setGone(R.id.free, !item.isTryOut || playing)
        holder.setGone(R.id.playing, !playing)

        // The listener is set again on every bind, so a reused view reports its current item.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }
}
