/*
 * Runs a chain of checks before Wi-Fi scanning can go ahead: Wi-Fi switched on, location
 * permission granted, then, from API 23, the GPS provider on. Each step either sends the user
 * somewhere (Wi-Fi settings, the permission request, a dialog) and returns false, or calls the
 * next step. So checkWifiPermissionOne runs the whole chain, while calling a later step skips the
 * earlier checks. Several paths cast the Context to Activity, so callers must pass an Activity.
 * Results of the screens started here come back to that Activity's own callbacks under
 * CommonContants request codes.
 */
package com.lordelix.refrigerator.module.wifi.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View

import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.PromptDialog

object WifiPermissionHelper {

    /**
     * 检测wifi
     */
    fun checkWifiPermissionOne(context: Context): Boolean {
        // When Wi-Fi is off the user gets a toast and is sent to Wi-Fi settings; false tells the
        // caller to check again once the user comes back.
        return if (!WifiSupport.isWifiEnable(context)) {
            ToastUtils.showString(context, "请先打开wifi")
            WifiSupport.openWifiSetting(context)
            false
        } else checkWifiPermissionTwo(context)
    }

    /**
     * 检测我们应用的权限
     */
    fun checkWifiPermissionTwo(context: Context): Boolean {
        // The cast means only an Activity context works here. The call returns false at once,
        // without waiting for the answer, which arrives in that Activity's
        // onRequestPermissionsResult under REQUEST_CODE_PERMISSION_WIFI_SCAN.
        return if (!WifiSupport.checkPermission(context)) {
            WifiSupport.requestPermission(context as Activity)
            false
        } else checkWifiPermissionThree(context)
    }

    /**
     * 检测定位是否打开
     */
    fun checkWifiPermissionThree(context: Context): Boolean {
        // Below API 23 this step always passes. From API 23 only the GPS provider counts, so
        // location from the network provider alone is treated as off here, unlike in
        // isLocationServiceOpen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkGPSIsOpen(context)) {
                showPermissionDialog(context)
                return false
            }
        }
        return true
    }

    /**
     * 检测GPS是否打开
     * @return true 表示开启 -- false 表示关闭
     */
    private fun checkGPSIsOpen(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * 显示提示用户打开位置服务的对话框
     */
    fun showPermissionDialog(context: Context) {
        val dialog = PromptDialog(context, false).apply {
            val title = context.getString(R.string.common_dialog_title)
            setDialogTitle(title)

            val content = context.getString(R.string.wifi_dialog_loction_content)
            setContent(content)

            val positiveButton = context.getString(R.string.dialog_goto_set)
            // The context is cast to Activity only when the button is clicked, so the dialog must
            // be shown from an Activity; the result arrives under REQUEST_CODE_OPEN_GPS.
            setPositiveButton(positiveButton, object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog?, view: View) {
                    //跳转到手机打开定位页面
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    (context as Activity).startActivityForResult(intent, CommonContants.REQUEST_CODE_OPEN_GPS)
                }
            })
            setNegativeVisible(View.GONE)
            val negativeButton = context.getString(R.string.common_cancel)
            setNegativeButton(negativeButton, null)
        }
        dialog.show()
    }


    /**
     * 判断位置服务是否开启
     */
    fun isLocationServiceOpen(context: Context): Boolean {
        // LocationManager.isLocationEnabled exists only from API 28; older releases ask the GPS
        // and network providers.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        // From API 28 the system-wide location switch decides, whichever providers are on.
        return locationManager.isLocationEnabled
    }

    /**
     * 打开位置服务
     */
    private fun openLocationService(context: Context) {
        //跳转到手机打开定位页面
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        (context as Activity).startActivityForResult(intent, CommonContants.REQUEST_CODE_OPEN_LOCATION_SERVICE)
    }


}
