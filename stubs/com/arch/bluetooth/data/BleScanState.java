package com.arch.bluetooth.data;

/** Part of the stand-in for the com.arch.bluetooth library: whether a scan runs. */
public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
