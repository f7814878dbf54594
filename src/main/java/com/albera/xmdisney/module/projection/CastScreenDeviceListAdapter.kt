/*
 * Shows a RecyclerView list of cast-screen devices, one row per LelinkServiceInfo showing its
 * name, and forwards row taps to one registered listener. The list is supplied at construction and
 * may be null, which gives zero rows.
 */
package com.albera.xmdisney.module.projection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.ximalaya.ting.kid.cocos.IdRes2
import com.ximalaya.ting.kid.cocos.LayoutIds

/**
 * Desc: 投屏设备 Adapter
 */
class CastScreenDeviceListAdapter(
    private var deviceList: List<LelinkServiceInfo>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return deviceList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only DeviceVH holders are bound; any other holder type is left untouched.
        when(holder) {
            is DeviceVH -> {
                // Shows empty text when the entry or its name is null.
                holder.deviceNameTv.text = deviceList?.get(position)?.name ?: ""
                holder.itemView.setOnClickListener {
                    // The lambda keeps the bound position and reads the list again at click time;
                    // a tap does nothing when no listener is set.
                    listener?.onItemClick(deviceList?.get(position), position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false so RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.projection_device_item, parent, false)
        return DeviceVH(view)
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    class DeviceVH(view: View) : RecyclerView.ViewHolder(view) {
        var deviceNameTv: TextView = view.findViewById(IdRes2.deviceNameTv)
    }

    interface OnItemClickListener {
        fun onItemClick(deviceInfo: LelinkServiceInfo?, position: Int)
    }
}
