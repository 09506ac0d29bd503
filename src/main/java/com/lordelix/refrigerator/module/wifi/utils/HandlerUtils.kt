/*
 * Shared integer codes for handler messages about socket reads, connection results, timeouts and
 * loading, plus two 15000 timeout values.
 */
package com.lordelix.refrigerator.module.wifi.utils

object HandlerUtils {
    const val MESSAGE_READ = 0x401
    const val MY_HANDLE = 0x402
    const val CONNECT_SUCCESS = 0x403
    const val CONNECT_FAILED = 0x404
    const val WRITE_TIME_OUT = 0x405
    const val TIME_CONNECT_TIME_OUT = 15000
    const val TIME_WRITE_TIME_OUT = 15000L
    const val LOADING_START = 0x406
    const val CONNECT_TIME_OUT = 0x407
    const val SOCKET_DISCONNECT = 0x408
}
