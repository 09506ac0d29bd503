/*
 * Defines the MVP contract for the BLE screen. The presenter offers scanning, connecting, device
 * filtering, notify setup, write and read. The view has callbacks named for the results of these
 * operations.
 */
package com.lordelix.refrigerator.module.ble.mvp

import android.bluetooth.BluetoothGatt
import com.lordelix.base.kotlin.base.BaseModel
import com.lordelix.base.kotlin.base.BasePresenter
import com.lordelix.base.kotlin.base.BaseView
import com.arch.bluetooth.data.BleDevice
import com.arch.bluetooth.exception.BleException

interface BleContract {

  /**
   * Every callback has an empty default body, so a view overrides only the events it handles.
   */
  interface View : BaseView {

    //扫描数据
    fun onScanning(bleDevice: BleDevice?) {}

    //停止/开始扫描
    fun onScanStarted(success: Boolean) {}

    //完成扫描
    fun onScanFinished(scanResultList: List<BleDevice>?) {}

    //过滤设备
    fun onFilterDeviceForAdd(bleDevice: BleDevice) {}

    //连接板子
    fun onConnectFail(bleDevice: BleDevice, exception: BleException, msg: String) {}
    fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {}

    //读写notify
    fun onFinishDelayByDisConnectFailed() {}

    fun onFinishDelayByDisConnectSuccess() {}

    fun onNotifySuccess() {}

    fun onNotifyFailure(msg: String?) {}

    fun onCharacteristicChanged(data: ByteArray) {}

    fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {}

    fun onWriteFailure(msg: String?) {}

    fun onReadSuccess(data: ByteArray?) {}

    fun onReadFailure(msg: String?) {}
  }

  /**
   * Scan and connect take no callbacks here; their results reach the view through the View
   * methods.
   */
  interface Presenter : BasePresenter {
    //扫描蓝牙
    fun bleScan()

    //连接蓝牙
    fun cancelAndConnect(bleDevice: BleDevice)

    //过滤添加
    fun filterDeviceForAdd(list: List<BleDevice>, device: BleDevice)

    //读写notify
    fun bleNotify()

    fun write(cmd: String)

    fun read()
  }

  /**
   * Adds no members to BaseModel.
   */
  interface Model : BaseModel
}
