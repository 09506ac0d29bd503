package com.arch.bluetooth.callback;

import android.bluetooth.BluetoothGatt;

import com.arch.bluetooth.data.BleDevice;
import com.arch.bluetooth.exception.BleException;

/** Part of the stand-in for the com.arch.bluetooth library: the life of one GATT connection. */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Called once the services are discovered, so reads, writes and notifications can start. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** isActiveDisConnected is true when the app asked for the disconnect, false when the link dropped. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
