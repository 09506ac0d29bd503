/*
 * Binds a list of scanned BLE devices to rows, each showing the device's name or a saved alias and
 * a signal-strength icon chosen from its RSSI. Tapping either the name or the icon hands the row's
 * position to the ConnectListener set through setListener. If no listener is set, taps do nothing.
 */
package com.lordelix.refrigerator.module.ble.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.adapter.DataAdapter
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.widget.SP
import com.arch.bluetooth.data.BleDevice

class BleScanAdapter : DataAdapter<BleDevice, BleScanAdapter.Holder>() {

    interface ConnectListener {
        fun onConnect(position: Int)
    }

    /**
     * Stays null until setListener is called; the safe calls in the click handlers skip the
     * callback while it is null.
     */
    internal var listener: ConnectListener? = null

    fun setListener(l: ConnectListener) {
        this.listener = l
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvConnect: ImageView = itemView.findViewById(R.id.tv_connect)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): Holder {
        val view = inflater.inflate(R.layout.ble_scan_item_frag_scan, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = mDataList[position].device
        val instance: SP? = SP.getInstance()
        // A stored alias for the device name, or "no" if none was saved
        var alias = if (instance != null){
           instance.GetData(BaseApplication.getInstance(), device.name, "no")
        }else{
           null
        }
        // When SP.getInstance() returns null, alias is null, so this branch is skipped and the
        // text becomes the string "null".
        if ("no" == alias) {
            holder.tvName.text = device.name
        } else {
            holder.tvName.text = alias.toString()
        }
        val rssi = mDataList[position].rssi
        CarLog.e("蓝牙无线值：", "" + rssi)
        // RSSI bands pick the icon: 0 to -49 gives new_rss_4, -50 to -69 gives new_rss_3, -70 to
        // -79 gives new_rss_2, and -80 to -99 gives new_rss_1. For example, -65 passes only the
        // second check. Values above 0 or at -100 and below match no branch, so the icon is left
        // unchanged.
        if (rssi <= 0 && rssi > -50) {
            holder.tvConnect.setImageResource(R.mipmap.new_rss_4)

        }
        if (rssi <= -50 && rssi > -70) {
            holder.tvConnect.setImageResource(R.mipmap.new_rss_3)
        }
        if (rssi <= -70 && rssi > -80) {
            holder.tvConnect.setImageResource(R.mipmap.new_rss_2)
        }
        if (rssi <= -80 && rssi > -100) {
            holder.tvConnect.setImageResource(R.mipmap.new_rss_1)
        }
        // The position is captured when the row is bound, and the listener uses it as an index
        // into the adapter's list.
        holder.tvConnect.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onConnect(position)
                }
            })
        holder.tvName.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onConnect(position)
                }
            })

    }

}
