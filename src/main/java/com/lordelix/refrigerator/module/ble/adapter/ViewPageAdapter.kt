/*
 * Gives a pager a fixed list of fragments, returning them by index and using the list size as the
 * page count.
 */
package com.lordelix.refrigerator.module.ble.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPageAdapter : FragmentStatePagerAdapter {
    lateinit var mDatas: List<Fragment>
    /**
     * This constructor leaves mDatas unset, and getItem and getCount throw until it is assigned.
     */
    constructor(fm:FragmentManager):super(fm)

    constructor(fm: FragmentManager, datas: List<Fragment>) : this(fm) {
        mDatas = datas
    }

    override fun getItem(position: Int): Fragment {
        return mDatas[position]
    }

    override fun getCount(): Int {
        return mDatas.size
    }


}
