/*
 * Drives the device search screen. initData wires the list, the scan animation and the shared
 * presenter, then asks BlePermissionHelper to check, and the helper calls onBleEnable once
 * scanning can start. Scan results come back through BleContract.View: each advertised name that
 * starts with either configured prefix is handed to the presenter, which filters it against the
 * current list, and onFilterDeviceForAdd appends it. A tap stores the device name and asks the
 * presenter to cancel the scan and connect; success opens BleMainActivity, and failure shows the
 * message as a toast. Results from permission requests and system settings run the same check
 * again, so scanning resumes once access is given.
 */
package com.lordelix.refrigerator.module.ble

import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.component.BlePermissionHelper
import com.lordelix.refrigerator.module.ble.adapter.BleScanAdapter
import com.lordelix.refrigerator.module.ble.mvp.BleContract
import com.lordelix.refrigerator.module.ble.mvp.BlePresenter
import com.lordelix.refrigerator.module.ble.widget.BleScanDrawable
import com.lordelix.refrigerator.module.wifi.WifiConnectAct
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.SP
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException

/**
 * The launcher. Once BlePermissionHelper finds Bluetooth and location usable, it scans through the
 * shared presenter and lists the refrigerators found; a tap remembers the device under "onclickble",
 * connects and opens BleMainActivity.
 */
class BleScanActivity : BaseActivity(), BleContract.View, BlePermissionHelper.BleEnableCallback,
    BleScanAdapter.ConnectListener {

    /**
     * Built with this activity at construction. Its callback is set in initData before
     * checkPermission runs, so onBleEnable has a receiver.
     */
    private val mPermissionHelper = BlePermissionHelper(this)
    private val mAdapter = BleScanAdapter()
    private var mBlePresenter: BlePresenter? = null
    private var mScanDrawable: BleScanDrawable? = null

    override fun layoutId() = R.layout.ble_activity_scan

    override fun initData() {
        mIsUserEventBus = true
        // start and stop are driven only by onScanStarted(true) and onScanFinished, so the
        // animation runs only while a scan is active.
        mScanDrawable = BleScanDrawable(this, 160, 160)
        findViewById<ImageView>(R.id.iv_scan).setImageDrawable(mScanDrawable)
        findViewById<RecyclerView>(R.id.rv_device).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_device).adapter = mAdapter
        mAdapter.setListener(this)
        findViewById<View>(R.id.tv_wifi).setOnClickListener { gotoNextActivity(WifiConnectAct::class.java) }
        // The presenter comes from the single BleOperateManager instance rather than being created
        // here, so its view must be set again whenever this screen comes back.
        mBlePresenter = BleOperateManager.instance.getBleScanPresenter()
        mBlePresenter?.setView(this)
        mPermissionHelper.setBleEnableCallback(this)
        mPermissionHelper.checkPermission()
    }

    /** The screens opened from here detach the shared presenter when they close, and may rename a device. */
    override fun onResume() {
        super.onResume()
        mBlePresenter?.setView(this)
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the Bluetooth or location settings runs the whole check again rather
        // than assuming the user switched them on.
        if (requestCode == CommonContants.REQUEST_CODE_OPEN_BLE || requestCode == CommonContants.REQUEST_CODE_OPEN_GPS) {
            mPermissionHelper.checkPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any one granted entry is enough to check again; a full denial leaves the screen without
        // a scan.
        if (requestCode == CommonContants.REQUEST_CODE_PERMISSION_LOCATION && grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            mPermissionHelper.checkPermission()
        }
    }

    override fun onBleEnable() {
        mBlePresenter?.bleScan()
    }

    override fun onScanStarted(success: Boolean) {
        if (success) {
            mScanDrawable?.start()
        }
    }

    override fun onScanning(bleDevice: BleDevice?) {
        // A device with no name is dropped before the prefix test.
        val name = bleDevice?.name ?: return
        if (name.startsWith(CommonContants.SCAN_BLE_DEVICE_NAME) || name.startsWith(CommonContants.SCAN_BLE_DEVICE_NAME_TES)) {
            // The shown list is passed so the presenter can skip devices already listed; an
            // accepted device arrives later through onFilterDeviceForAdd.
            mBlePresenter?.filterDeviceForAdd(mAdapter.dataList, bleDevice)
        }
    }

    override fun onFilterDeviceForAdd(bleDevice: BleDevice) {
        mAdapter.addData(listOf(bleDevice))
    }

    override fun onScanFinished(scanResultList: List<BleDevice>?) {
        mScanDrawable?.stop()
    }

    override fun onConnect(position: Int) {
        // A position that no longer maps to an item is ignored.
        val device = mAdapter.getItem(position) ?: return
        // The name is saved under "onclickble" before connecting, so it stays saved even when the
        // connection then fails.
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "onclickble", device.name)
        mBlePresenter?.cancelAndConnect(device)
    }

    override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
        // Only starts the next screen; this one does not finish here.
        gotoNextActivity(BleMainActivity::class.java)
    }

    override fun onConnectFail(bleDevice: BleDevice, exception: BleException, msg: String) {
        ToastUtils.showString(this, msg)
    }

    override fun onShowLoadingDialog() {
        showLoadingDialog()
    }

    override fun onHindLoadingDialog() {
        hideLoadingDialog()
    }
}
