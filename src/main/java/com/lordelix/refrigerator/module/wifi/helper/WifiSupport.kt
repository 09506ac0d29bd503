/*
 * Thin wrappers around the platform WifiManager, plus helpers that build and register a
 * WifiConfiguration for an SSID. Each call fetches WifiManager anew from the given Context, and
 * the only shared state is the permission array. getWifiCipher turns a scan result's capability
 * string into a WifiCipherType that createWifiConfig uses. The config it builds, or a saved one
 * found by isExists, is what addNetWork enables. Saved configurations hold text SSIDs inside
 * double quotes, so the builder and the lookup both add the quotes.
 */
package com.lordelix.refrigerator.module.wifi.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.ActivityCompat

import com.lordelix.refrigerator.CommonContants

import java.util.ArrayList

object WifiSupport {
    // WiFi 权限
    var NEEDED_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * getWifiCipher returns WIFICIPHER_INVALID only for an empty string; createWifiConfig has no
     * branch for it.
     */
    enum class WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    // 检测当前连接的wifi名字是否以 sz_snm 开头
    fun checkWifiName(context: Context): Boolean {
        val wifiInfo = getConnectedWifiInfo(context)
        val ssId = wifiInfo.ssid
        // connectionInfo reports a named SSID in double quotes, so the first and last characters
        // are dropped before comparing. For example "\"SZ_SNM_01\"" becomes SZ_SNM_01, which
        // matches because the comparison ignores case. A value of length 2 or less returns false.
        if (ssId.isNotEmpty() && ssId.length > 2) {
            return ssId.substring(1, ssId.length - 1).startsWith("sz_snm", true)
        }
        return false
    }

    // 当前应用的权限
    fun checkPermission(context: Context): Boolean {
        // Only the fine-location entry is checked here.
        return ActivityCompat.checkSelfPermission(context, NEEDED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED
    }

    // 请求权限
    fun requestPermission(actvity: Activity) {
        ActivityCompat.requestPermissions(actvity, NEEDED_PERMISSIONS, CommonContants.REQUEST_CODE_PERMISSION_WIFI_SCAN)
    }

    // 获取wifi管理器
    fun getWifiManager(context: Context): WifiManager {
        return context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    // 打开wifi
    fun openWifi(context: Context) {
        val manager = getWifiManager(context)
        // 如果wifi未开启，就开启wifi
        if (!manager.isWifiEnabled) {
            manager.isWifiEnabled = true
        }
    }

    /** 打开WIFI设置界面  */
    fun openWifiSetting(context: Context) {
        val isOpen = isWifiEnable(context)
        // 判断wifi是否开启
        if (!isOpen) {
            // Does nothing while Wi-Fi is already on; otherwise the settings screen reports back
            // under REQUEST_CODE_OPEN_WIFI.
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            (context as Activity).startActivityForResult(intent, CommonContants.REQUEST_CODE_OPEN_WIFI)
        }
    }

    // 关闭wifi
    fun closeWifi(context: Context) {
        val manager = getWifiManager(context)
        // 如果wifi开启，关闭wifi
        if (manager.isWifiEnabled) {
            manager.isWifiEnabled = false
        }
    }

    // 设置扫描wifi
    fun wifiScan(context: Context) {
        // startScan only asks for a scan; getWifiScanResult reads whatever the last finished scan
        // left.
        getWifiManager(context).startScan()
    }

    // 获取扫描数据
    fun getWifiScanResult(context: Context): List<ScanResult> {
        return getWifiManager(context).scanResults
    }

    /**
     * WiFi是否处于打开状态
     */
    fun isWifiEnable(context: Context): Boolean {
        val manager = getWifiManager(context)
        return manager.isWifiEnabled
    }

    /**
     * 获取当前已经连接的WiFi信息
     */
    fun getConnectedWifiInfo(context: Context): WifiInfo {
        return getWifiManager(context).connectionInfo
    }

    // 所有网络连接信息
    fun getConfigurations(context: Context): List<WifiConfiguration> {
        return getWifiManager(context).configuredNetworks
    }

    /**
     * 创建 newWiFi 连接文件
     * @param SSID
     * @param password
     * @param type
     */
    fun createWifiConfig(SSID: String, password: String, type: WifiCipherType): WifiConfiguration {
        // The bitsets are cleared first so that only the flags set by the matching branch remain;
        // with WIFICIPHER_INVALID just the SSID is set.
        val newWiFiConfig = WifiConfiguration()
        newWiFiConfig.allowedAuthAlgorithms.clear()
        newWiFiConfig.allowedGroupCiphers.clear()
        newWiFiConfig.allowedKeyManagement.clear()
        newWiFiConfig.allowedPairwiseCiphers.clear()
        newWiFiConfig.allowedProtocols.clear()
        newWiFiConfig.SSID = "\"" + SSID + "\""
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            // Open networks get key management NONE only, and the password is ignored.
            newWiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)

        }
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            // The WEP branch puts the password in the first WEP key slot, and it also lists the
            // CCMP and TKIP group ciphers.
            newWiFiConfig.wepKeys[0] = "\"" + password + "\""
            // Both secured branches mark the SSID hidden, so the system probes for it by name even
            // when it is not broadcast.
            newWiFiConfig.hiddenSSID = true
            newWiFiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            newWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            newWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            newWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            newWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
            newWiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            // Transmit key 0 is the slot that the password was written to above.
            newWiFiConfig.wepTxKeyIndex = 0
        }
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            // A quoted pre-shared key is read by the platform as an ASCII passphrase, not as a raw
            // hex key.
            newWiFiConfig.preSharedKey = "\"" + password + "\""
            newWiFiConfig.hiddenSSID = true
            newWiFiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            newWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            newWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            newWiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            newWiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            newWiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            newWiFiConfig.status = WifiConfiguration.Status.ENABLED
        }
        return newWiFiConfig
    }

    /**
     * 添加一个网络并连接
     * @param config
     * @param context
     */
    fun addNetWork(config: WifiConfiguration, context: Context): Boolean {
        var isSuccess = false
        val manager = getWifiManager(context)
        val info = manager.connectionInfo
        if (info != null) {
            // Whatever network is currently connected is disabled first; enableNetwork with true
            // then asks the system to connect to the chosen network and disable the others.
            manager.disableNetwork(info.networkId)
        }
        // IDs from 0 up count as already saved; -1 marks a network not yet added, or a failed add.
        if (config.networkId >= 0) {
            // 当前网络已经配置好
            isSuccess = manager.enableNetwork(config.networkId, true)
            // The result of updateNetwork is ignored; isSuccess reflects only enableNetwork.
            manager.updateNetwork(config)
        } else {
            val wcgID = manager.addNetwork(config)
            // addNetwork returns -1 on failure, which leaves isSuccess false; on success the
            // configuration list is saved before the new ID is enabled.
            if (wcgID >= 0) {
                manager.saveConfiguration()
                isSuccess = manager.enableNetwork(wcgID, true)
            }
        }
        return isSuccess
    }

    /**
     * 获取wifi加密类型
     * @param s
     */
    fun getWifiCipher(s: String): WifiCipherType {
        // The checks run in order, so a string containing both WEP and WPA counts as WEP. For
        // example "[WPA2-PSK-CCMP][ESS]" gives WIFICIPHER_WPA, while "[ESS]" falls through to
        // NOPASS.
        if (s.isEmpty()) return WifiCipherType.WIFICIPHER_INVALID
        return when {
            s.contains("WEP") -> WifiCipherType.WIFICIPHER_WEP
            s.contains("WPA") || s.contains("WPA2") || s.contains("WPS") -> WifiCipherType.WIFICIPHER_WPA
            else -> WifiCipherType.WIFICIPHER_NOPASS
        }
    }

    /**
     * 判断该SSID是否已经配置过，如果配置过就，没必要再连接
     */
    fun isExists(SSID: String, context: Context): WifiConfiguration? {
        val existingConfigs = getWifiManager(context).configuredNetworks
        // Returns the first saved config whose SSID equals the quoted argument, or null if none
        // does.
        for (existingConfig in existingConfigs) {
            if (existingConfig.SSID == "\"" + SSID + "\"") {
                return existingConfig
            }
        }
        return null
    }

    /**
     * 去除相同名字的wifi信号
     */
    fun noSameName(oldSr: List<ScanResult>): List<ScanResult> {
        // Keeps the first scan result for each non-empty SSID, in input order, and drops results
        // whose SSID is empty. For example results named A, B, A give A, B, where A is the first
        // entry.
        val filterList = ArrayList<ScanResult>()
        for (sr in oldSr) {
            if (!TextUtils.isEmpty(sr.SSID)) {
                val name = sr.SSID
                if (!containName(filterList, name)) {
                    filterList.add(sr)
                }
            }
        }
        return filterList
    }

    /**
     * 检测列表中是否包含Wifi的SSID
     */
    fun containName(sr: List<ScanResult>, name: String): Boolean {
        for (result in sr) {
            // Compares raw scan SSIDs exactly, with case counting.
            if (!TextUtils.isEmpty(result.SSID) && result.SSID == name) {
                return true
            }
        }
        return false
    }


}
