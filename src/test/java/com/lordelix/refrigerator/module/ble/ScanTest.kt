/*
 * Robolectric tests for the device scan screen, built on the PhoneTest base, which supplies the
 * simulated refrigerator and the launch and idle helpers. Devices are made to advertise before the
 * screen is launched. The tests then read the rows of the device list, toasts, dialogs and
 * activities started for a result. They cover the listing under saved aliases, the Bluetooth,
 * location-permission and location-service prompts, phones without Bluetooth LE, and the signal
 * icon on each row.
 */
package com.lordelix.refrigerator.module.ble

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.widget.BleScanDrawable
import com.lordelix.refrigerator.widget.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class ScanTest : PhoneTest() {

    /**
     * Reads the name text of each row the RecyclerView holds as a child, so only rows that are
     * laid out are seen; callers sort the result when order does not matter.
     */
    private fun names(scan: Activity): List<String> {
        val list = scan.findViewById<RecyclerView>(R.id.rv_device)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /**
     * Robolectric shadow of the default adapter's LE scanner, used to reach the scan callback the
     * screen registered so a result can be fed in by hand.
     */
    private fun scanner() = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)

    @Test
    fun startScansAndListsRefrigeratorsOnceUnderTheirSavedAlias() {
        // The alias is stored under the device's advertised name, so the default fridge is
        // expected as "Camper fridge" instead of its own name.
        SP.getInstance()!!.PutData(app, "SZ_SNM_01", "Camper fridge")
        fridge.advertise()
        Fridge("SNM1TS_7", "A4:C1:38:00:00:07").advertise()
        // This device advertises too, but its name is not a refrigerator name, so the expected
        // list below leaves it out.
        Fridge("Headphones", "A4:C1:38:00:00:09").advertise()
        val scan = launch()
        val turning = scan.findViewById<ImageView>(R.id.iv_scan).drawable as BleScanDrawable
        assertTrue(turning.isRefresh)

        // Feeds one more result for a device that is already listed; the assertion still expects
        // two rows, so a repeated device adds no row.
        scanner().scanCallbacks.single().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(fridge.device, null, -70, 0))
        idle()
        assertEquals(listOf("Camper fridge", "SNM1TS_7"), names(scan).sorted())

        // After idleFor(10) the turning scan drawable is expected to have stopped, so the scan
        // ends on its own without any further input.
        idleFor(10)
        assertFalse(turning.isRefresh)
    }

    @Test
    fun bluetoothOffIsSaidAndItsSettingsAreAskedForThenTheScanStarts() {
        // With the adapter off, the screen shows a toast and opens the Bluetooth settings for a
        // result instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        fridge.advertise()
        val scan = launch()
        assertEquals(app.getString(R.string.permission_open_ble), toast())
        val asked = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, asked.intent.action)
        assertEquals(CommonContants.REQUEST_CODE_OPEN_BLE, asked.requestCode)
        assertTrue(names(scan).isEmpty())

        // The adapter is switched on before the result arrives; the scan then starts and the
        // unaliased fridge shows under its advertised name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(scan).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(listOf("SZ_SNM_01"), names(scan))
    }

    @Test
    fun locationPermissionIsAskedForAndTheScanStartsOnceGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fridge.advertise()
        val scan = launch()
        val request = shadowOf(scan).lastRequestedPermission
        assertEquals(CommonContants.REQUEST_CODE_PERMISSION_LOCATION, request.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        // A denied answer leaves the list empty; the same request is answered again below, this
        // time granted, with the same code and permission array.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(names(scan).isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(listOf("SZ_SNM_01"), names(scan))
    }

    @Test
    fun locationOffAsksForTheLocationSettings() {
        // With the GPS provider off, the screen shows a prompt whose positive button opens the
        // location settings for a result.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val scan = launch()
        val prompt = dialog()!!
        assertEquals(app.getString(R.string.scan_dialog_loction_content), prompt.text(R.id.tv_content))
        prompt.findViewById<TextView>(R.id.tv_positive).performClick()
        val asked = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.action)
        assertEquals(CommonContants.REQUEST_CODE_OPEN_GPS, asked.requestCode)
    }

    @Test
    fun phoneWithoutBluetoothLeIsTold() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        val scan = launch()
        assertEquals(app.getString(R.string.permission_ble_not_support), toast())
        // No activity is started, so neither Bluetooth nor location settings are asked for.
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun signalIconFollowsTheStrengthBands() {
        val bands = mapOf(-40 to R.mipmap.new_rss_4, -60 to R.mipmap.new_rss_3, -75 to R.mipmap.new_rss_2, -90 to R.mipmap.new_rss_1)
        // The index i becomes the last digit of both the name and the address; for example, index
        // 2 gives SZ_SNM_02 advertising at -75.
        bands.keys.forEachIndexed { i, rssi -> Fridge("SZ_SNM_0$i", "A4:C1:38:00:00:1$i").advertise(rssi) }
        val scan = launch()
        val list = scan.findViewById<RecyclerView>(R.id.rv_device)
        val icons = (0 until list.childCount).associate {
            val row = list.getChildAt(it)
            // The last character of the name gives the index back into the band keys, so each row
            // maps to the RSSI it advertised; SZ_SNM_03, for example, maps to -90 and should show
            // new_rss_1.
            val rssi = bands.keys.elementAt(row.findViewById<TextView>(R.id.tv_name).text.last().digitToInt())
            rssi to shadowOf(row.findViewById<ImageView>(R.id.tv_connect).drawable).createdFromResId
        }
        assertEquals(bands, icons)
    }
}
