/*
 * Checks the BLE prerequisites in order: Bluetooth support, adapter enabled, fine location
 * permission, then the GPS provider on API 23 and later. When a step is unmet, it shows a toast,
 * opens a system settings screen or raises a permission request, and stops there. Only when every
 * step passes does it invoke the optional BleEnableCallback. Results of those screens and requests
 * arrive in the hosting Activity under the CommonContants request codes. Nothing in this class
 * resumes the chain, so going on after a result depends on the caller invoking checkPermission
 * again.
 */
package com.lordelix.refrigerator.component

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.PromptDialog
import com.arch.bluetooth.BleManager

class BlePermissionHelper {

    /**
     * Must be an Activity. Every settings screen and permission request is launched by casting it,
     * and the cast throws ClassCastException otherwise.
     */
    var mContext: Context
    var mBleEnableCallback: BleEnableCallback? = null
        set(bleEnable) {
            field = bleEnable
        }

    constructor(context: Context) {
        this.mContext = context
    }

    fun checkPermission() {
        if (BleManager.getInstance().isSupportBle()) {
            if (!BleManager.getInstance().isBlueEnable()) {
                ToastUtils.showString(mContext, mContext.getString(R.string.permission_open_ble))
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                (mContext as Activity).startActivityForResult(
                    intent,
                    CommonContants.REQUEST_CODE_OPEN_BLE
                )
            } else {
                checkScanPermissions()
            }

        } else {
            ToastUtils.showString(mContext, mContext.getString(R.string.permission_ble_not_support))
        }

    }

    private fun checkScanPermissions() {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val permissionDeniedList = mutableListOf<String>()
        // Granted permissions are handled at once, while denied ones are gathered into a single
        // request. With only fine location listed, each call takes exactly one of the two paths.
        for (permission in permissions) {
            val permissionCheck = ContextCompat.checkSelfPermission(mContext, permission)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission)
            } else {
                permissionDeniedList.add(permission)
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            val deniedPermissions = permissionDeniedList.toTypedArray()
            ActivityCompat.requestPermissions(
                mContext as Activity,
                deniedPermissions,
                CommonContants.REQUEST_CODE_PERMISSION_LOCATION
            )
        }
    }

    private fun onPermissionGranted(permission: String) {
        when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    showPermissionDialog()
                } else {
                    mBleEnableCallback?.apply { onBleEnable() }
                }
        }
    }

    private fun checkGPSIsOpen(): Boolean {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts; network-based location being on does not satisfy this
        // check.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    fun showPermissionDialog() {
        val dialog = PromptDialog(mContext, false)
        dialog.setDialogTitle(mContext.getString(R.string.common_dialog_title))
        dialog.setContent(mContext.getString(R.string.scan_dialog_loction_content))
        dialog.setPositiveButton(
            mContext.getString(R.string.dialog_goto_set),
            object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog?, view: View) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    (mContext as Activity).startActivityForResult(
                        intent,
                        CommonContants.REQUEST_CODE_OPEN_GPS
                    )
                }
            }
        )
        // The negative button is set to GONE, which leaves only the button that opens location
        // settings with REQUEST_CODE_OPEN_GPS.
        dialog.setNegativeVisible(View.GONE)
        dialog.setNegativeButton(mContext.getString(R.string.common_cancel), null)
        dialog.show()
    }

    fun setBleEnableCallback(bleEnable: BleEnableCallback) {
        mBleEnableCallback = bleEnable
    }

    interface BleEnableCallback {
        fun onBleEnable()
    }


}
