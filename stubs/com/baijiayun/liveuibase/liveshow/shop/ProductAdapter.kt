// Stand-in for the live SDK UI's (com.baijiayun) product list of the live-show shop: one row per
// product (its name, and its price while the room shows prices); the callback takes the shop's
// navigation.
package com.baijiayun.liveuibase.liveshow.shop

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.LPLiveProductModel

class ProductAdapter(
    private val context: Context,
    private val liveRoom: LiveRoom,
    private val isSetting: Boolean,
    private val callback: ProductCallback,
    private val isLiveShow: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: List<LPLiveProductModel> = emptyList()

    fun setData(data: List<LPLiveProductModel>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = data[position]
        (holder.itemView as TextView).text =
            if (liveRoom.liveShowVM.isProductPriceVisible) "${product.name} ${product.discountPrice}" else product.name
    }

    override fun getItemCount() = data.size

    interface ProductCallback {
        fun onBackToShop(fragment: Fragment)
    }
}
