/*
 * Process-wide holder for one BlePresenter. The instance comes from a nested object created on
 * first access, and the presenter is built on the first getBleScanPresenter call. onDestroy tears
 * the presenter down and clears it, so the next call builds a fresh one.
 */
package com.lordelix.refrigerator.component

import com.lordelix.refrigerator.module.ble.mvp.BlePresenter

class BleOperateManager {

    private var mBleScanPresenter: BlePresenter? = null

    fun getBleScanPresenter(): BlePresenter {
        initScanPresenter()
        return mBleScanPresenter!!
    }

    private object Build {
        val instance = BleOperateManager()
    }

    private fun initScanPresenter() {
        if (mBleScanPresenter == null) {
            mBleScanPresenter = BlePresenter()
        }
    }

    companion object {

        val instance: BleOperateManager
            get() = Build.instance
    }

    fun onDestroy() {
        mBleScanPresenter?.apply { onDestory() }
        mBleScanPresenter = null
    }

}
