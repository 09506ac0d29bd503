/*
 * Base RecyclerView adapter that keeps its rows in a mutable list and leaves view-holder creation
 * to subclasses through an overload that takes an inflater. The framework overload caches one
 * LayoutInflater. If a click listener is already set, it wires each new holder's item view to
 * report the row's data and position.
 */
package com.lordelix.refrigerator.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class DataAdapter<Data, T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    var mDataList = mutableListOf<Data>()
    var mInflater: LayoutInflater? = null
    var mOnItemClickListener: OnItemClickListener<Data>? = null

    val dataList: MutableList<Data>
        get() = mDataList

    /**
     * 设置数据
     */
    fun setData(list: List<Data>?) {
        setDataNotNotify(list)
        notifyDataSetChanged()
    }

    /**
     * 设置数据
     */
    fun setDataNotNotify(list: List<Data>?) {
        // A null list leaves the adapter empty instead of keeping the old rows.
        mDataList.clear()
        notifyDataSetChanged()
        if (list != null) {
            mDataList.addAll(list)
        }
    }


    /**
     * 移除某个位置的item
     */
    fun removeDataPosition(position: Int) {
        // Out-of-range positions, including -1, are ignored. Only the removed row is notified, so
        // every later row shifts up by one.
        if (position >= 0 && mDataList.size > position) {
            mDataList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * 数据追加
     */
    fun addData(list: List<Data>?) {
        if (list != null) {
            mDataList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * 数据追加
     */
    fun addDataNotNotify(list: List<Data>?) {
        if (list != null) {
            mDataList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * 获取指定下标的数据
     */
    fun getItem(postion: Int): Data? {
        // Returns null instead of throwing for an out-of-range index, such as -1 or size.
        return if (postion >= 0 && mDataList.size > postion) mDataList[postion] else null
    }

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): T

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.context)
        }
        // Clicks are wired only when a holder is created, so a listener set later reaches only
        // holders created after that point.
        return onCreateViewHolder(mInflater!!, parent, viewType).apply {
            // 绑定点击事件
            if (mOnItemClickListener != null) {
                createOnItemClickEvent(this)
            }
        }

    }

    fun createOnItemClickEvent(t: T) {
        t.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                // The position is read at click time, so it reflects any removals since binding. A
                // holder no longer in the adapter gives -1, getItem returns null and no callback
                // fires.
                t.adapterPosition.also { position ->
                    getItem(position)?.also { data ->
                        if (position >= 0) {
                            mOnItemClickListener?.onItemClick(this, data, position)
                        }
                    }
                }
            }
        }
    }


    interface OnItemClickListener<Data> {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, data: Data, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<Data>) {
        mOnItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }
}
