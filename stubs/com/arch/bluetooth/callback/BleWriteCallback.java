package com.arch.bluetooth.callback;

import com.arch.bluetooth.exception.BleException;

/** Part of the stand-in for the com.arch.bluetooth library: the answer to one characteristic write. */
public abstract class BleWriteCallback {

    /** current of total packets is written; justWrite holds that packet. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
