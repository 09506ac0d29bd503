package com.arch.bluetooth.callback;

import com.arch.bluetooth.exception.BleException;

/** Part of the stand-in for the com.arch.bluetooth library: notifications of one characteristic. */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
