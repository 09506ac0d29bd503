/*
 * Forwards messages to Android's Log at debug, info, warning and error level, each with one
 * overload that takes a tag and one that falls back to the tag "CarLog". Every call is gated by
 * the single mutable switch isPrint, and null messages are dropped rather than passed on.
 */
package com.lordelix.refrigerator.utils

import android.util.Log

/**
 * 日志 工具类
 */
object CarLog{
    private val defaultTag = "CarLog"
    /**
     * 日志总开关
     */
    var isPrint = true


    fun d(msg: String?) {
        if (isPrint && msg != null) {
            Log.d(defaultTag, msg)
        }
    }

    fun d(tag: String, msg: String?) {
        if (isPrint && msg != null) {
            Log.d(tag, msg)
        }
    }

    fun i(msg: String?) {
        if (isPrint && msg != null) {
            Log.i(defaultTag, msg)
        }
    }

    fun i(tag: String, msg: String?) {
        if (isPrint && msg != null) {
            Log.i(tag, msg)
        }
    }

    fun w(msg: String?) {
        if (isPrint && msg != null) {
            Log.w(defaultTag, msg)
        }
    }

    fun w(tag: String, msg: String?) {
        if (isPrint && msg != null) {
            Log.w(tag, msg)
        }
    }

    fun e(msg: String?) {
        if (isPrint && msg != null) {
            Log.e(defaultTag, msg)
        }
    }

    fun e(tag: String, msg: String?) {
        if (isPrint && msg != null) {
            Log.e(tag, msg)
        }
    }
}
