/*
 * Holds the data of a BLE disconnection: a flag, the device, its GATT handle and the status code.
 */
package com.lordelix.refrigerator.module.ble.event

import android.bluetooth.BluetoothGatt
import com.arch.bluetooth.data.BleDevice

data class BleDisconnectEvent(
  var isActiveDisConnected: Boolean,
  var device: BleDevice,
  var gatt: BluetoothGatt,
  var status: Int
)
