package com.arch.bluetooth.callback;

import com.arch.bluetooth.exception.BleException;

/** Part of the stand-in for the com.arch.bluetooth library: the answer to one characteristic read. */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
