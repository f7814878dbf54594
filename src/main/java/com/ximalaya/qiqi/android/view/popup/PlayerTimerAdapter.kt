/*
 * Lists sleep-timer choices in a RecyclerView and marks the one matching the current timer with a
 * check image and the selected text style. init builds the rows and setCurrentTimer moves the
 * selection; both redraw every row. Each row view keeps its bound Timer as its tag, so one shared
 * click listener can report the tapped choice to the registered OnItemClickListener.
 */
package com.ximalaya.qiqi.android.view.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ximalaya.qiqi.android.R

class PlayerTimerAdapter(private val mContext: Context) :
        RecyclerView.Adapter<PlayerTimerAdapter.Holder>() {
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mCurTimer: Timer? = null
    private var mTimers: MutableList<Timer?>? = null
    /**
     * One listener serves every row. It reads the Timer that bindData put in the view tag and
     * passes null for the off row or any tag that is not a Timer. Taps do nothing while no
     * listener is set.
     */
    private val mOnClickListener =
            View.OnClickListener { v: View? ->
                if (mOnItemClickListener == null) {
                    return@OnClickListener
                }
                val timer = v?.tag
                mOnItemClickListener!!.onItemClick(if (timer is Timer) timer else null)
            }

    private fun bindData(holder: Holder, timer: Timer?) {
        holder.itemView.tag = timer
        val selected = isTimerSelected(timer)
        holder.img.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.txt.text = getDisplayText(timer)
        holder.txt.isSelected = selected
        holder.txt.setTextAppearance(if (selected) R.style.TimerItemSelected else R.style.TimerItemUnselected)
    }

    /**
     * The null row is selected only when no current timer is set. Other rows match through Timer
     * equality with mCurTimer.
     */
    private fun isTimerSelected(timer: Timer?): Boolean {
        return if (timer == null) {
            mCurTimer == null
        } else {
            timer == mCurTimer
        }
    }

    /**
     * Null gives the off label and value 1 gives the current-item label. Values 2 and 3 give a
     * count label with that value. Any other value is taken as seconds, so Timer(1800) shows the
     * minutes label with 30.
     */
    fun getDisplayText(timer: Timer?): String {
        return when { 
            timer == null -> mContext.getString(R.string.timer_off) 
            timer.value == 1 || timer.value == 2 || timer.value == 3 -> { 
                if (timer.value == 1) mContext.getString(R.string.timer_current) else mContext.getString(R.string.timer_after_many_audios, timer.value)
            } 
            else -> mContext.getString(R.string.timer_after_minutes, timer.value / 60) 
        }
    }

    override fun getItemCount(): Int {
        return if (mTimers == null) 0 else mTimers!!.size
    }

    /**
     * Replaces the whole list. The first row is always null (off), and Timer(1), Timer(2) and
     * Timer(3) follow only when track counts are supported, giving one or four rows. mCurTimer is
     * kept.
     */
    fun init(isTrackCountSupported: Boolean) {
        mTimers = ArrayList()
        mTimers!!.add(null)
        if (isTrackCountSupported) {
            mTimers!!.add(Timer(1))
            mTimers!!.add(Timer(2))
            mTimers!!.add(Timer(3))
        }
        notifyDataSetChanged()
    }

    fun setCurrentTimer(timer: Timer?) {
        mCurTimer = timer
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bindData(holder, mTimers!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_player_timer, parent, false)
        val holder = Holder(view)
        holder.itemView.setOnClickListener(mOnClickListener)
        return holder
    }

    class Holder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the root of the item layout to be a ViewGroup.
         */
        var txt: TextView = (itemView as ViewGroup).findViewById(R.id.txt)
        var img: ImageView = (itemView as ViewGroup).findViewById(R.id.iv_selected)

    }

    interface OnItemClickListener {
        fun onItemClick(timer: Timer?)
    }
}
