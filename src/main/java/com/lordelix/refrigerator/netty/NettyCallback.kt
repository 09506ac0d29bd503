/*
 * Lists client connection, write and read events; every method has an empty default, so
 * implementers override only what they need.
 */
package com.lordelix.refrigerator.netty

interface NettyCallback {
    fun onStartLoading(){}

    fun onConnectSuccess() {}

    fun onConnectFailed() {}

    fun onDisConnected() {}

    fun onWriteSuccess(){}

    fun onWriteFailed(){}

    fun onChannelRead(bytes: ByteArray?) {
    }

}
