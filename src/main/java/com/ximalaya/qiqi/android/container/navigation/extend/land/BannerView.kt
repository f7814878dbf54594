/*
 * Horizontal, pager-like carousel that scrolls through LandBannerBean images without end and sends
 * exposure and click trace events. Whenever it has data, the adapter reports Integer.MAX_VALUE
 * items and maps each adapter position back into the list with a modulo, while a PagerSnapHelper
 * snaps one item at a time. setNewData swaps in the list and starts auto-scroll only when there is
 * more than one banner. The lifecycle callbacks restart auto-scroll on resume and cancel it on
 * stop or destroy. Each time scrolling settles, the item at the last completely visible position
 * is reported as exposed.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.LandBannerBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper.toScaledWebpUrl
import com.ximalaya.ting.android.xmtrace.XmTrace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BannerView : RecyclerView, DefaultLifecycleObserver {

    /**
     * Holds the current auto-scroll coroutine and is null when none is running; stopAutoScroll
     * cancels and clears it.
     */
    private var autoScrollJob: Job? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: BannerAdapter? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun stopAutoScroll() {
        autoScrollJob?.cancel()
        autoScrollJob = null
    }


    private fun startAutoScroll() {
        // Any previous loop is cancelled first, so repeated calls from setNewData and onResume do
        // not stack timers.
        stopAutoScroll()
        // With a FragmentActivity context, the loop is tied to its lifecycleScope and ends when
        // that lifecycle is destroyed; otherwise it runs in GlobalScope until cancelled here.
        var scope = if (context is FragmentActivity) {
            UtilLog.d(TAG, "scope = lifecycleScope")
            (context as FragmentActivity).lifecycleScope
        } else {
            UtilLog.d(TAG, "scope = GlobalScope")
            GlobalScope
        }
        autoScrollJob = scope.launch(Dispatchers.Default) {
            // Every 3.5 seconds the loop reads the first visible position off the main thread and
            // advances by one on the main thread; for example, position 12 scrolls to 13, which
            // the modulo maps to the next banner.
            while (coroutineContext[Job]?.isActive == true) {
                delay(3500L)
                // A null layout manager, or any exception while reading the position, ends the
                // loop until it is started again.
                val firstItemPosition = try {
                    layoutManager?.findFirstVisibleItemPosition() ?: return@launch
                } catch (e: Exception) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    smoothScrollToPosition(firstItemPosition + 1)
                }
            }
        }
    }

    private fun trackExposure() {
        val dataList = adapter?.getDataList()
        // Returning here on empty data also keeps getRealPosition from taking a modulo by zero.
        if (dataList.isNullOrEmpty()) {
            return
        }
        // When no item is completely visible, the layout manager returns -1; Kotlin's % keeps the
        // sign, so getRealPosition returns -1, which is clamped to 0 below.
        val position = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
        var curPos = adapter?.getRealPosition(position) ?: 0
        if (curPos < 0) {
            curPos = 0
        }
        val bean = dataList[curPos]
        UtilLog.d(TAG, "curPos = " + curPos)
        XmTrace.TraceBuilder().exposure(35873).serviceId("slipPage")
            .put("toUrl", bean.directUrl)
            .put("position", curPos.toString())
            .put("metaName", "resourceExposed")
            .put("boxType", "横版小Banner")
            .send();
    }

    fun init() {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setLayoutManager(layoutManager)
        adapter = BannerAdapter(this)
        setAdapter(adapter)

        // Together, snapping and the idle-state listener make each settled scroll report the
        // banner it stopped on.
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackExposure()
                }
            }
        })
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        stopAutoScroll()
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        // With zero or one banner the loop is not started, so a single banner never auto-scrolls.
        if ((adapter?.getDataCount() ?: 0) > 1) {
            startAutoScroll()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
        stopAutoScroll()
    }

    fun setNewData(dataList: List<LandBannerBean>?) {
        adapter?.apply {
            if (dataList == null) {
                setNewData(emptyList())
            } else {
                // Exposure is tracked only for non-null data; the null branch just clears the
                // adapter.
                setNewData(dataList)
                trackExposure()
            }
            // A null or single-item list stops any running loop.
            if ((dataList?.size ?: 0) > 1) {
                startAutoScroll()
            } else {
                stopAutoScroll()
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        adapter?.setOnItemClickListener(onItemClickListener);
    }

    class BannerAdapter(private val bannerView: BannerView) : RecyclerView.Adapter<BannerViewHolder>() {


        private var dataList: List<LandBannerBean> = emptyList()

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): BannerViewHolder {
            return BannerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.land_item_bannerview, parent, false)
            )
        }


        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            // Adapter positions grow without bound; for example, with 3 banners, position 7 binds
            // item 7 % 3 = 1.
            bind(holder, getRealPosition(position))
        }

        fun bind(holder: BannerViewHolder, position: Int) {
            val bean = dataList[position]
            UtilImageCoil.load(
                holder.imageView, bean.resourceUrl?.toScaledWebpUrl()
            )
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clicks report the real list index, not the adapter position.
                    reportClick(position, bean)
                }
            })
        }

        fun reportClick(
            position: Int, bean: LandBannerBean
        ) {
            XmTrace.TraceBuilder().click(35874).put("toUrl", bean.directUrl)
                .put("position", position.toString()).put("boxType", "横版小Banner")
                .put("metaName", "resourceClick").send();
        }

        fun getDataCount(): Int {
            return dataList.size
        }

        /**
         * Integer.MAX_VALUE items make the list effectively endless; with no data the count is 0,
         * so no binding takes place and no modulo by zero occurs.
         */
        override fun getItemCount(): Int {
            if (getDataCount() > 0) {
                return Integer.MAX_VALUE
            }
            return 0
        }

        fun getDataList(): List<LandBannerBean> {
            return dataList
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        }

        fun setNewData(dataList: List<LandBannerBean>) {
            this.dataList = dataList
            notifyDataSetChanged()
        }

        /**
         * Valid only while the list is non-empty; onBindViewHolder gets here only when
         * getItemCount is non-zero, and trackExposure checks for an empty list first.
         */
        fun getRealPosition(position: Int): Int {
            return position % getDataCount()
        }

    }

    interface OnItemClickListener {
    }


    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
    }

    companion object {
        const val TAG = "BannerView"
    }
}
