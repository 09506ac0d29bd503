/*
 * Base activity that builds each screen in a fixed order: content from layoutId, status and
 * navigation bar styling, subclass initData, toolbar listener hookup, optional EventBus
 * registration, then the saved language. A String event equal to SWITCH_LANGUAGE reapplies the
 * language and recreates the activity so its resources reload. Toolbar clicks are routed to open
 * hooks. One lazily created loading dialog is shared by show and hide.
 */
package com.lordelix.base.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lordelix.base.kotlin.widget.LoadingDialog
import com.lordelix.base.kotlin.widget.SnmToolbar
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.BleNewSetMainActivity
import com.lordelix.refrigerator.widget.SPUtils
import com.gyf.barlibrary.ImmersionBar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {
    var mContext: Context? = null
    var snmToolbar: SnmToolbar? = null
    var loadingDialog: LoadingDialog? = null
    var mIsUserEventBus: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(layoutId())
        initImmersionBar()
        // Subclasses assign snmToolbar and set mIsUserEventBus here, because the listener hookup
        // and the EventBus check below read them right after; a toolbar that is still null gets no
        // listener.
        initData()
        snmToolbar?.setListener(toolbarListener)
        /**是否使用eventbus**/
        if (mIsUserEventBus) {
            EventBus.getDefault().register(this)
        }
        /**设置语言**/
        setLanguage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: String) {
        when (msg) {
            SWITCH_LANGUAGE -> {
                setLanguage()
                // recreate rebuilds the activity, so views inflate again with resources under the
                // new locale.
                recreate()
            }
        }
    }

    /**设置语言**/
    private fun setLanguage() {
        /**获取选择的语言**/
        val chose = SPUtils.getLanguage(this)
        val resources = resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        // The stored string is used directly as the Locale language argument.
        val locale = Locale(chose)
        config.locale = locale
        resources.updateConfiguration(config, dm)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        // Unregisters only under the same flag that registered, so both checks must see the same
        // value.
        if (mIsUserEventBus) {
            EventBus.getDefault().unregister(this)
        }
    }

    abstract fun layoutId(): Int
    abstract fun initData()

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .init()
    }

    open fun onToolbarLeftClick(view: View) {}
    open fun onToolbarRightClick(view: View) {}
    open fun onToolbarRightIcon(view: View) {}

    private var toolbarListener: SnmToolbar.ToolbarListener = object : SnmToolbar.ToolbarListener {
        override fun onLeftClick(view: View) {
            onToolbarLeftClick(view)
        }

        override fun onRightClick(view: View) {
            onToolbarRightClick(view)
        }

        override fun onRightIcon(view: View) {
            // The right-icon click opens BleNewSetMainActivity directly; onToolbarRightIcon is not
            // called from here.
            gotoNextActivity(BleNewSetMainActivity::class.java)
        }
    }

    fun gotoNextActivity(clazz: Class<*>) {
        gotoNextActivity(clazz, false)
    }

    fun gotoNextActivity(clazz: Class<*>, isFinish: Boolean) {
        startActivity(Intent(this, clazz))
        if (isFinish) {
            finish()
        }
    }

    fun gotoNextActivityForResult(clazz: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, clazz), requestCode)
    }

    open fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        // One dialog instance is reused, and the isShowing check keeps a repeated call from
        // showing it again.
        if (!loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    open fun hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }
    /**切换语言的EventBus通知**/
    val SWITCH_LANGUAGE = "Language"
}
