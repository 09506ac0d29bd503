/*
 * Shows the advanced settings as two swiped SetFragment pages, the first built with true and the
 * second with false, each given the unit string from the opening intent; the toolbar's left button
 * closes the screen.
 */
package com.lordelix.refrigerator.module.ble

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.adapter.ViewPageAdapter
import com.lordelix.refrigerator.module.ble.fragment.SetFragment

/**
 * Advanced settings: the left and right SetFragment pages, in the unit of the screen that opened it.
 */
class BleHighSetActivity : BaseActivity() {

    override fun layoutId() = R.layout.ble_activity_high_set

    override fun initData() {
        snmToolbar = findViewById(R.id.snmtoolbar)
        // getStringExtra gives null when the opener set no unit extra, and that null is passed on
        // unchanged to both pages.
        val unit = intent.getStringExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT)
        findViewById<ViewPager>(R.id.vp_set).adapter =
            ViewPageAdapter(supportFragmentManager, listOf(SetFragment(true, unit), SetFragment(false, unit)))
    }

    override fun onToolbarLeftClick(view: View) {
        finish()
    }
}
