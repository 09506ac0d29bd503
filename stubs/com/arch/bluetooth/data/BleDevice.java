package com.arch.bluetooth.data;

import android.bluetooth.BluetoothDevice;

/**
 * Part of the stand-in for the com.arch.bluetooth library: a device found by a scan. Two reports of
 * the same MAC address are the same device.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BleDevice && getMac().equals(((BleDevice) other).getMac());
    }

    @Override
    public int hashCode() {
        return getMac().hashCode();
    }
}
