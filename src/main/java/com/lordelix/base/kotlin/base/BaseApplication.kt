/*
 * Keeps the running Application in a companion field, set in onCreate, so getInstance fails before
 * that has run.
 */
package com.lordelix.base.kotlin.base

import android.app.Application

// 全局Application 供外部调用获取全局变量
open class BaseApplication : Application() {

    companion object {
        lateinit var sInstance: BaseApplication

        fun getInstance(): BaseApplication {
            return sInstance
        }
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

}
