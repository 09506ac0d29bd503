package com.arch.bluetooth.exception;

/** Part of the stand-in for the com.arch.bluetooth library: why an operation failed. */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
