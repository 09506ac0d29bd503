package com.arch.bluetooth.callback;

import com.arch.bluetooth.data.BleDevice;

import java.util.List;

/** Part of the stand-in for the com.arch.bluetooth library: what a scan reports, on the main thread. */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
