/*
 * Binds TrackBean rows for the player's playlist. It marks the row whose layout position equals
 * mCurrentPosition with a lottie animation, a different title text appearance and a different
 * duration colour, and it hides that row's order number and tryout badge. isPlaying starts from
 * XmPlayerManager's state, and updatePlayingState refreshes only the current row so that its
 * animation resumes or pauses. When the play order is DESC, a click's position is mapped to the
 * index from the other end before the listener receives it.
 */
package com.ximalaya.qiqi.android.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

class PlayerPlaylistAdapter(private val mContext: Context) :
    BaseQuickAdapter<TrackBean, BaseViewHolder>(R.layout.item_player_playlist), LoadMoreModule {

    /**
     * Compared against holder.layoutPosition, which is the displayed row rather than an index in
     * ascending order.
     */
    private var mCurrentPosition: Int = 0 // 当前播放位置

    /**
     * Read once when the adapter is built. After that it changes only through updatePlayingState.
     */
    private var isPlaying: Boolean = XmPlayerManager.getInstance(MainApplication.getContext()).isPlaying

    /** 播放顺序 */
    private var mPlayOrder: PlayOrder = PlayOrder.ASC

    fun setPlayOrder(playOrder: PlayOrder) {
        mPlayOrder = playOrder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCurrentPosition(position: Int) {
        UtilLog.d(TAG, "setCurrentPosition: $position")
        mCurrentPosition = position
        runCatching {
            // runCatching swallows any exception thrown by the refresh, and that call is then
            // skipped.
            notifyDataSetChanged()
        }
    }

    fun updatePlayingState(playing: Boolean) {
        isPlaying = playing
        val position = mCurrentPosition
        val count = itemCount
        // A negative or past-the-end position, such as -1, refreshes no row.
        if (position >= 0 && position < count) {
            runCatching {
                notifyItemChanged(position)
            }
        }
    }

    @SuppressLint("DefaultLocale")
    override fun convert(holder: BaseViewHolder, item: TrackBean) {
        val position = holder.layoutPosition
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, because rows
            // may have moved since binding.
            val clickPos = holder.layoutPosition
            val actualPos = if (mPlayOrder == PlayOrder.ASC) {
                clickPos
            } else {
                // Mirrors the index; for example, with 10 items, a tap on row 0 reports 9.
                data.size - 1 - clickPos
            }
            mOnItemClickListener?.onItemClick(actualPos, item)
        }

        val isCurrent = position == mCurrentPosition
        holder.setVisible(R.id.lottie_playing, isCurrent)
        holder.setGone(R.id.iv_order_no, isCurrent)
        // The tryout badge shows only on rows that are not current and whose item is a tryout.
        holder.setGone(R.id.tv_audition, isCurrent || !item.isTryOut) // 是否显示试听标志

        if (isCurrent) {
            val lottieView = holder.getView<LottieAnimationView>(R.id.lottie_playing)
            if (isPlaying) {
                lottieView.resumeAnimation()
            } else {
                lottieView.pauseAnimation()
            }
        }

        holder.setText(R.id.iv_order_no, item.orderNo.toString())
        holder.setText(com.baijiayun.live.ui.R.id.tv_title, item.title)

        // Splits duration into quotient and remainder by 60; for example, 125 becomes "02:05", and
        // 6000 becomes "100:00".
        holder.setText(
            R.id.tv_duration, String.format(
                "%02d:%02d",
                item.duration / 60,
                item.duration % 60
            )
        )

        val titleTextView = holder.getView<TextView>(com.baijiayun.live.ui.R.id.tv_title)
        if (isCurrent) {
            titleTextView.setTextAppearance(R.style.TextAppearance_AppCompat_Body1)
        } else {
            titleTextView.setTextAppearance(R.style.TextAppearance_AppCompat_Body2)
        }
        holder.setTextColor(
            R.id.tv_duration, ContextCompat.getColor(
                mContext, if (isCurrent) {
                    R.color.color3_FF7C7C7C
                } else {
                    com.talreto.common.android.lib.R.color.color999999
                }
            )
        )
    }

    /**
     * Receives the position after any DESC mapping, together with the row's item.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: TrackBean)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    companion object {
        private const val TAG = "PlayerPlaylistAdapter"
    }
}
