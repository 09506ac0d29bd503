/*
 * Sets up the BLE library once when the application starts, with logging off, a connect timeout of
 * 20 * 1000 and an operation timeout of 5 * 1000.
 */
package com.lordelix.refrigerator

import com.lordelix.base.kotlin.base.BaseApplication
import com.arch.bluetooth.BleManager

class MyApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        initBle()
    }

    private fun initBle() {
        BleManager.getInstance().init(this)
        BleManager.getInstance()
            .enableLog(false)
            .setConnectOverTime((20 * 1000).toLong())
            .setOperateTimeout(5 * 1000)
    }

    private fun initBugly() {
    }
}
