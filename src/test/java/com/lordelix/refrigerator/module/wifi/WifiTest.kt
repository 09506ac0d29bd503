/*
 * Robolectric tests for the Wi-Fi path. The Wi-Fi screen, reached from the scan screen, checks the
 * joined network's SSID, the location permission and the location service. It then connects the
 * shared NettyTcpClient to a local TCP peer that acts as the refrigerator. Frames are hex with
 * header 68, a length, the payload, a checksum and end byte 16; TcpFridge splits the stream by
 * that length and queues each frame for the test thread. Tests that connect point the singleton
 * client at this peer, and socketClosed resets it after each test.
 */
package com.lordelix.refrigerator.module.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.BleHighSetActivity
import com.lordelix.refrigerator.module.wifi.helper.WifiSupport
import com.lordelix.refrigerator.module.wifi.utils.WifiCmdUtils
import com.lordelix.refrigerator.module.wifi.utils.WifiVersionHelper
import com.lordelix.refrigerator.netty.NettyTcpClient
import com.lordelix.refrigerator.utils.HexUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class WifiTest : PhoneTest() {

    /** The refrigerator's Wi-Fi side: a TCP peer on this machine that reads the app's frames and answers. */
    class TcpFridge {
        /**
         * Port 0 takes any free port, with a backlog of 1 and the loopback address only;
         * wifiScreen hands this port to the client before it connects.
         */
        private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        private val received = LinkedBlockingQueue<String>()
        /**
         * Set on the accept thread and read by send on the test thread, hence volatile; calling
         * send before the app has connected fails on the null.
         */
        @Volatile private var socket: Socket? = null
        val port get() = server.localPort

        init {
            // Accepts exactly one connection; runCatching ends the read loop quietly once the
            // socket closes and readFully throws.
            Thread {
                runCatching {
                    val s = server.accept().also { socket = it }
                    val input = DataInputStream(s.getInputStream())
                    while (true) {
                        val head = ByteArray(2).also { input.readFully(it) }
                        // The second header byte is the payload length, and two more bytes follow
                        // the payload: the checksum and the end byte. For example, 68 01 reads 3
                        // more bytes, 01 6a 16.
                        val rest = ByteArray(head[1] + 2).also { input.readFully(it) }
                        received.put(HexUtil.byteArrayToHex(head + rest))
                    }
                }
            }.start()
        }

        /**
         * Waits up to the timeout for the next frame and returns null if none arrived, which
         * anotherNetworkIsRefusedWithItsHint relies on.
         */
        fun receive(seconds: Long = 5): String? = received.poll(seconds, TimeUnit.SECONDS)

        fun send(frame: ByteArray) = socket!!.getOutputStream().write(frame)

        fun close() {
            socket?.close()
            server.close()
        }
    }

    /**
     * Each test instance gets a new peer, which socketClosed closes.
     */
    private val peer = TcpFridge()

    /**
     * Sets the SSID that WifiManager reports in its connection info, which the name check then
     * reads.
     */
    private fun joinWifi(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    /** From the app's start, the Wi-Fi screen. */
    private fun wifiScreen(): WifiConnectAct {
        // The target must be set before the connect tap; refusedConnectionIsShown replaces the
        // port after this.
        NettyTcpClient.instance.ip = "127.0.0.1"
        NettyTcpClient.instance.port = peer.port
        val scan = launch()
        scan.findViewById<View>(R.id.tv_wifi).performClick()
        return next(scan, WifiConnectAct::class.java)
    }

    private fun connected(): WifiMainActivity {
        joinWifi("sz_snm_01")
        val connect = wifiScreen()
        connect.findViewById<View>(R.id.tv_connect).performClick()
        // Connecting does not finish within the tap, so the test polls until the control screen
        // has been started.
        waitFor { shadowOf(connect).peekNextStartedActivity() != null }
        assertEquals(app.getString(R.string.common_connect_success), toast())
        return next(connect, WifiMainActivity::class.java)
    }

    private fun WifiMainActivity.click(id: Int): String? {
        findViewById<View>(id).performClick()
        return peer.receive()
    }

    @After
    fun socketClosed() {
        // The client is shared by all tests, so its callback is dropped and its socket closed
        // before the peer goes.
        NettyTcpClient.instance.changeCallback(null)
        NettyTcpClient.instance.disConnectSocket()
        peer.close()
    }

    @Test
    fun onTheRefrigeratorsNetworkItConnectsAndControlsItOverTcp() {
        val main = connected()
        // The first frame after connecting carries payload 01; its checksum is 68 + 01 + 01 = 6a.
        assertEquals("6801016a16", peer.receive())
        // V3: battery 3, left 5 °C set 4, right -18 °C set -16, level 1, °C, normal, both boxes
        peer.send(statusFrame(3, 3, 5, 0xee, 1, 4, 0xf0, 0, 0, 0))
        waitFor { main.text(R.id.tv_leftwd) == "5°C" }
        assertEquals(listOf("-18°C", "60%", "-22°C", "10°C"), listOf(main.text(R.id.tv_rightwd), main.text(R.id.tv_charge_num), main.text(R.id.tv_left_min), main.text(R.id.tv_left_max)))
        assertEquals(R.mipmap.main_icon_charge_three, shadowOf(main.findViewById<ImageView>(R.id.tv_voltage).drawable).createdFromResId)
        assertEquals(R.drawable.common_main_bg_color_bg_100, shadowOf(main.findViewById<View>(R.id.tv_mode_m).background).createdFromResId)
        assertEquals(R.drawable.common_main_bg_color_bg_100, shadowOf(main.findViewById<View>(R.id.tv_box_both).background).createdFromResId)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.cl_box_type).visibility)

        val bar = main.findViewById<SeekBar>(R.id.seek_bar_left)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and then an up at the middle of the bar make the screen send the set point at
            // release.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width / 2f, bar.height / 2f, 0))
        }
        // the middle of -22..10 °C is -6, sent with the right set point
        assertEquals(WifiCmdUtils.getWifiCmd("03faf000"), peer.receive())
        // to °F: 4 °C is 39 °F, -16 °C is 4 °F
        assertEquals(WifiCmdUtils.getWifiCmd("03270401"), main.click(R.id.tv_change_unit))
        // Mode high sends 0402, and its loading dialog is gone by the time of the check.
        assertEquals(WifiCmdUtils.getWifiCmd("0402"), main.click(R.id.tv_mode_h))
        assertFalse(main.loadingDialog!!.isShowing)
        // Choosing the right box sends 0602.
        assertEquals(WifiCmdUtils.getWifiCmd("0602"), main.click(R.id.tv_box_right))

        assertEquals(WifiCmdUtils.getWifiCmd("0501"), main.click(R.id.tv_mode_save))
        // Echoing the 0501 frame back confirms it: the app shows a success toast, marks ECO as
        // chosen and disables the bar.
        peer.send(HexUtil.hexToByteArray(WifiCmdUtils.getWifiCmd("0501")!!))
        waitFor { toast() == app.getString(R.string.common_success) }
        assertEquals(R.drawable.common_main_bg_color_bg_100, shadowOf(main.findViewById<View>(R.id.tv_mode_save).background).createdFromResId)
        assertFalse(bar.isEnabled)

        main.findViewById<View>(R.id.tv_high_set).performClick()
        val advanced = shadowOf(main).nextStartedActivity
        assertEquals(BleHighSetActivity::class.java.name, advanced.component!!.className)
        // The advanced screen receives the unit as an extra.
        assertEquals("°C", advanced.getStringExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT))

        // Closing the peer drops the connection, which finishes the screen with a disconnect
        // toast.
        peer.close()
        waitFor { main.isFinishing }
        assertEquals(app.getString(R.string.common_disconnect), toast())
    }

    @Test
    fun backKeyClosesTheSocket() {
        val main = connected()
        // Takes the first frame, so the connection is known to be up before back is pressed.
        peer.receive()
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
        assertFalse(NettyTcpClient.instance.isConnSucc)
    }

    @Test
    fun anotherNetworkIsRefusedWithItsHint() {
        joinWifi("home")
        val connect = wifiScreen()
        connect.findViewById<View>(R.id.tv_connect).performClick()
        assertEquals(app.getString(R.string.wifi_toast_name_tip), toast())
        // No frame arrives within one second, so no connection was made.
        assertNull(peer.receive(1))
    }

    @Test
    fun refusedConnectionIsShown() {
        // This upper-case name passes the name check, so the failure below comes from the port
        // alone.
        joinWifi("SZ_SNM_02")
        val connect = wifiScreen()
        // use closes the server again, leaving a port where nothing listens, so the connect is
        // refused.
        NettyTcpClient.instance.port = ServerSocket(0).use { it.localPort }
        connect.findViewById<View>(R.id.tv_connect).performClick()
        waitFor { toast() == app.getString(R.string.common_connect_failed) }
        assertNull(shadowOf(connect).nextStartedActivity)
        // After the failure, the client's event group is shutting down.
        waitFor { NettyTcpClient.instance.bossGroup!!.isShuttingDown }
    }

    @Test
    fun networkConfigsCarryTheirKeyAndTheFirstAddedNetworkIsEnabled() {
        val wep = WifiSupport.createWifiConfig("sz_snm_01", "abcde", WifiSupport.WifiCipherType.WIFICIPHER_WEP)
        // The WEP key is stored wrapped in double quotes.
        assertEquals("\"abcde\"", wep.wepKeys[0])
        assertTrue(WifiSupport.addNetWork(WifiSupport.createWifiConfig("sz_snm_01", "12345678", WifiSupport.WifiCipherType.WIFICIPHER_WPA), app))
    }

    @Test
    fun permissionAndLocationAreCheckedFirst() {
        joinWifi("sz_snm_01")
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val connect = wifiScreen()
        connect.findViewById<View>(R.id.tv_connect).performClick()
        assertEquals(212, shadowOf(connect).lastRequestedPermission.requestCode)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = app.getSystemService(LocationManager::class.java)
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        connect.findViewById<View>(R.id.tv_connect).performClick()
        assertEquals(app.getString(R.string.wifi_dialog_loction_content), dialog()!!.text(R.id.tv_content))
        dialog()!!.findViewById<View>(R.id.tv_positive).performClick()
        val asked = shadowOf(connect).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.action)
        // Clears the settings intent, so the next started activity seen is the one that follows
        // the result.
        shadowOf(connect).clearNextStartedActivities()

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // With GPS on, the settings result resumes the connect, which ends on the control screen.
        shadowOf(connect).receiveResult(asked.intent, Activity.RESULT_OK, null)
        waitFor { shadowOf(connect).peekNextStartedActivity() != null }
        assertEquals(WifiMainActivity::class.java.name, shadowOf(connect).nextStartedActivity.component!!.className)
    }

    @Test
    fun frameRules() {
        // 68, length, payload, low byte of the sum, 16
        assertEquals("680101" + "6a" + "16", WifiCmdUtils.getWifiCmd("01"))
        // Checksum: 68 + 04 + 03 + ea + 0a + 00 = 0x163, whose low byte is 63.
        assertEquals("6804" + "03ea0a00" + "63" + "16", WifiCmdUtils.getWifiCmd("03ea0a00"))
        assertNull(WifiCmdUtils.getWifiCmd(""))
        assertTrue(WifiVersionHelper.checkDataCS(statusFrame(3, 1, 2, 3)))
        // 6b is not the sum 68 + 01 + 01 = 6a, so the check fails.
        assertFalse(WifiVersionHelper.checkDataCS(byteArrayOf(0x68, 1, 1, 0x6b, 0x16)))
        // A status frame is read as data, while a command frame such as 0501 is not.
        assertTrue(WifiVersionHelper.wifiReadDataType(statusFrame(3, 1)))
        assertFalse(WifiVersionHelper.wifiReadDataType(HexUtil.hexToByteArray(WifiCmdUtils.getWifiCmd("0501")!!)))
    }

    @Test
    fun onlyNetworksNamedSzSnmAreTheRefrigerators() {
        val names = mapOf("sz_snm_01" to true, "SZ_SNM9" to true, "home" to false, "my sz_snm" to false)
        for ((ssid, refrigerator) in names) {
            joinWifi(ssid)
            // The SSID serves as the assertion message. In these cases, names that begin with
            // sz_snm in either case pass, and a name that contains it later fails.
            assertEquals(ssid, refrigerator, WifiSupport.checkWifiName(app))
        }
    }
}
