package com.gyf.barlibrary

import android.app.Activity

/**
 * Stand-in for the old barlibrary ImmersionBar, which no registry serves: the members the app calls
 * hand on to the served com.gyf.immersionbar.ImmersionBar 3.2.2.
 */
class ImmersionBar private constructor(private val activity: Activity) {

    private val bar by lazy { com.gyf.immersionbar.ImmersionBar.with(activity) }

    fun fitsSystemWindows(fits: Boolean) = apply { bar.fitsSystemWindows(fits) }

    fun statusBarDarkFont(darkFont: Boolean) = apply { bar.statusBarDarkFont(darkFont) }

    fun statusBarColor(colorRes: Int) = apply { bar.statusBarColor(colorRes) }

    fun navigationBarColor(colorRes: Int) = apply { bar.navigationBarColor(colorRes) }

    fun keyboardEnable(enable: Boolean) = apply { bar.keyboardEnable(enable) }

    fun init() = bar.init()

    /** 3.2.2 releases an activity's bar by itself when the activity is destroyed. */
    fun destroy() {}

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(activity)
    }
}
