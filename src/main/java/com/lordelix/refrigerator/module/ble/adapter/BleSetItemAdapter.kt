/*
 * Lists integer options, each followed by a unit text, and highlights the entry equal to
 * selectData. Callers set selectData and unit, then refresh the list to show the change.
 */
package com.lordelix.refrigerator.module.ble.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.adapter.DataAdapter

class BleSetItemAdapter : DataAdapter<Int, BleSetItemAdapter.Holder>() {

    public var selectData: Int = 0
    public var unit: String? = null

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvText = itemView.findViewById<TextView>(R.id.tv_text)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): Holder {
        val view = inflater.inflate(R.layout.ble_item_set_detail, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The unit is appended as is, so 30 with unit "min" shows "30min".
        holder.tvText.text = mDataList[position].toString() + unit
        if (selectData == mDataList[position]) {
            holder.tvText.setBackgroundResource(R.color.main_bg_color_30)
        } else {
            // Rows are recycled, so a row that was highlighted before keeps its highlight unless
            // its background is cleared here.
            holder.tvText.background = null
        }
    }
}
