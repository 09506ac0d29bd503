/*
 * Connects to a device over TCP once the phone is on the expected Wi-Fi network. initData
 * registers the activity as the NettyTcpClient callback, and tapping connect checks permissions,
 * then the Wi-Fi name, then calls connect(). The client callbacks wrap their UI work in
 * runOnUiThread so they can arrive from any thread. After a permission result or a return from the
 * GPS screen, the same check-then-connect path is retried. On success the callback is cleared
 * before moving to WifiMainActivity.
 */
package com.lordelix.refrigerator.module.wifi

import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.wifi.helper.WifiPermissionHelper
import com.lordelix.refrigerator.module.wifi.helper.WifiSupport
import com.lordelix.refrigerator.netty.NettyCallback
import com.lordelix.refrigerator.netty.NettyTcpClient
import com.lordelix.refrigerator.utils.ToastUtils
import com.gyf.barlibrary.ImmersionBar

//连接设备页面
class WifiConnectAct: BaseActivity(), NettyCallback{
    override fun layoutId(): Int {
        return R.layout.wifi_connect_activity
    }

    /**
     * The loading dialog shown here stays up until onConnectSuccess or onConnectFailed hides it.
     */
    override fun onStartLoading() {
        super.onStartLoading()
        onShowLoadingDialog()
    }

    override fun onConnectSuccess() {
        super.onConnectSuccess()
        runOnUiThread{
            ToastUtils.showString(this, R.string.common_connect_success)
            // The client callback is cleared before finish(), so the finished activity no longer
            // receives client events.
            onHindLoadingDialog()
            onDetachView()
            gotoNextActivity(WifiMainActivity::class.java)
            finish()
        }
    }

    override fun onConnectFailed() {
        super.onConnectFailed()
        runOnUiThread{
            // On failure only the dialog is hidden and a toast shown, so the user can tap connect
            // again.
            onHindLoadingDialog()
            ToastUtils.showString(this, R.string.common_connect_failed)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_bg_color)
            .keyboardEnable(false)
            .navigationBarColor(R.color.white)
            .init()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean { //Activity捕捉返回事件
        // Back finishes the activity directly and consumes the event, while other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun initData() {
        // The callback is registered before any connect attempt, so onStartLoading and the result
        // callbacks reach this activity.
        NettyTcpClient.instance.init(this)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_wifi_icon).setOnClickListener { WifiSupport.openWifiSetting(this) }
        findViewById<TextView>(R.id.tv_connect).setOnClickListener {
            // Connects only when checkWifiPermissionTwo returns true; the permission and GPS
            // result handlers below retry the same path.
            if(WifiPermissionHelper.checkWifiPermissionTwo(this)){
                socketConnect()
            }
        }
    }

    private fun socketConnect(){
        // A failed Wi-Fi name check shows only a hint toast and does not connect.
        if(WifiSupport.checkWifiName(this)){
            NettyTcpClient.instance.connect()
        }else{
            ToastUtils.showString(this, getString(R.string.wifi_toast_name_tip))
        }
    }

    /**
     * Both wrappers post to the UI thread so client callbacks can call them directly.
     */
    fun onShowLoadingDialog() { runOnUiThread { showLoadingDialog() } }

    fun onHindLoadingDialog() { runOnUiThread { hideLoadingDialog() } }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            CommonContants.REQUEST_CODE_PERMISSION_WIFI_SCAN ->{
                if(grantResults.isNotEmpty()){
                    // A single granted entry is enough to re-run the check, connect if it passes, and
                    // return. The toast shows only when nothing was granted, including an empty
                    // result.
                    for(i in grantResults){ if(i == PackageManager.PERMISSION_GRANTED){
                        if(WifiPermissionHelper.checkWifiPermissionTwo(this)){ socketConnect() }
                        return }
                    }
                }
                ToastUtils.showString(this, getString(R.string.wifi_toast_not_location_permission))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // resultCode is ignored, so checkWifiPermissionThree alone decides whether to connect.
            CommonContants.REQUEST_CODE_OPEN_GPS ->{ if(WifiPermissionHelper.checkWifiPermissionThree(this)){ socketConnect() } }
        }
    }

    /**
     * Setting the callback to null is how this screen stops receiving client events.
     */
    private fun onDetachView() { NettyTcpClient.instance.changeCallback(null) }
}
