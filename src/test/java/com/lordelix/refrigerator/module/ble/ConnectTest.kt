/*
 * Covers the connect path and the frame helpers: tapping the scanned refrigerator, what
 * BleMainActivity does with the first status read, which control screen each firmware version
 * opens, and how a dropped link and the back key end a session. The later tests call
 * BlePresenter.checkDataCS, BleVersionHelper.parseReadDataProxy, BleUtils.getBLeCmd and HexUtil
 * directly. statusFrame builds frames whose length and checksum match unless a test changes a
 * byte.
 */
package com.lordelix.refrigerator.module.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.os.Process
import android.view.KeyEvent
import android.widget.TextView
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.helper.BleVersionHelper
import com.lordelix.refrigerator.module.ble.mvp.BlePresenter
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.widget.SP
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class ConnectTest : PhoneTest() {

    @Test
    fun tappingTheRefrigeratorConnectsReadsItsFirmwareAndOpensItsScreen() {
        val main = connect(statusFrame(null, 3, 4, 0, 1, 4, 0, 0, 0))
        assertEquals("SZ_SNM_01", SP.getInstance()!!.GetData(app, "onclickble", "no"))
        // A good first frame makes BleMainActivity finish itself and hand over to the version's
        // screen.
        assertTrue(main.isFinishing)
        val one = next(main, BleNewOneMainActivity::class.java)
        // In this V1 frame the second payload byte, 4, is the left temperature.
        assertEquals("4°C", one.findViewById<TextView>(R.id.tv_leftwd).text.toString())
    }

    @Test
    fun eachFirmwareVersionOpensItsOwnScreen() {
        // Versions 2 to 9 each get a frame of twelve zero payload bytes. The assertion message
        // names the version that failed.
        val screens = mapOf(2 to BleNewOneMainActivity::class, 3 to BleNewDoubleMainActivity::class,
            4 to BleNewDoubleMainActivity::class, 5 to BleNewOneMainActivity::class, 6 to BleNewOneMainActivity::class,
            7 to BleNewSevenMainActivity::class, 8 to BleNewOneMainActivity::class, 9 to BleNewOneMainActivity::class)
        for ((version, screen) in screens) {
            // Each pass launches a new scan screen; earlier ones stay until phoneOff destroys them
            // in reverse order.
            val main = connect(statusFrame(version, *IntArray(12)))
            assertEquals("V$version", screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun firstFrameWithABadChecksumStillOpensAScreenThatShowsTheNextGoodFrame() {
        // The global version is set first, because a frame with a bad checksum does not change it.
        BleVersionHelper.mFirmVersion = BleVersionHelper.VERSION_ONE
        val frame = statusFrame(9, 2, 6, 0, 3, 0, 0)
        // Raising the checksum byte, the second from the end before 16, breaks the frame.
        frame[frame.size - 2]++
        val main = connect(frame)
        assertTrue(main.isFinishing)
        val one = next(main, BleNewOneMainActivity::class.java)
        // The same frame with its correct checksum arrives as a notification and is parsed by the
        // screen already open.
        fridge.report(statusFrame(9, 2, 6, 0, 3, 0, 0))
        idle()
        assertEquals("6°C", one.text(R.id.tv_leftwd))
    }

    @Test
    fun connectScreenShowsReportedFramesAndTheWorkModesSetPointInItsUnit() {
        // The first read fails, so the connect screen stays and parses what comes next
        val main = connect(ByteArray(0))
        // V1: battery 3, left 5 °C, right fault code 125, level 0, set 4 and 4, °C, normal
        BleVersionHelper.parseReadDataProxy(statusFrame(null, 3, 5, 125, 0, 4, 4, 0, 0), main)
        // The code in the right temperature slot is shown as the error text, not as a number.
        assertEquals(listOf("5°C", app.getString(R.string.error)), listOf(main.text(R.id.tv_leftwd), main.text(R.id.tv_rightwd)))

        // V6: left 39 °F set 39 °F, °F, normal, cold work mode; hot mode starts at 18 °C, 64 °F
        BleVersionHelper.parseReadDataProxy(statusFrame(6, 2, 0, 39, 0, 0, 39, 1, 0, 0), main)
        main.findViewById<TextView>(R.id.tv_work_mode_hot).performClick()
        idle()
        // sent() frames the expected command with the refrigerator's MAC, so the written hex
        // matches only if the command and MAC both agree.
        assertEquals(sent("0601"), fridge.written)
        assertEquals(String.format(app.getString(R.string.main_left_set_temp), "64", "°F"), main.text(R.id.tv_leftsettitle))
    }

    @Test
    fun refusedConnectionIsShownAndTheScanScreenStays() {
        fridge.advertise()
        val scan = launch()
        idleFor(10)
        tapDevice(scan, 0)
        // A disconnect with a status other than success, before any service is found, is reported
        // as the connect failure toast.
        fridge.linkChange(133, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        assertEquals(app.getString(R.string.bleconnect_connect_failed), toast())
        assertNull(shadowOf(scan).nextStartedActivity)
        assertFalse(scan.isFinishing)
    }

    @Test
    fun droppedLinkClosesTheScreenWhileTheBackKeyDisconnectsAndLeaves() {
        val one = next(connect(statusFrame(9, 3, 5, 0, 4, 0, 0)), BleNewOneMainActivity::class.java)
        // A disconnect with success status during the session finishes the control screen.
        fridge.linkChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        assertTrue(one.isFinishing)

        val again = next(connect(statusFrame(9, 3, 5, 0, 4, 0, 0)), BleNewOneMainActivity::class.java)
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The back key ends the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(again.isFinishing)
    }

    @Test
    fun checksumIsTheLowByteOfTheSumBeforeIt() {
        val presenter = BlePresenter()
        // The frame is 68 08 01 80 7f ff 01 00 00 09, and its sum is 0x279, so the checksum byte
        // is 79. Changing byte 3 from 80 to 81 makes the sum 0x27a, which no longer matches.
        val frame = statusFrame(9, 0x80, 0x7f, 0xff, 1, 0, 0)
        assertTrue(presenter.checkDataCS(frame))
        frame[3] = 0x81.toByte()
        assertFalse(presenter.checkDataCS(frame))
        // Null and empty input both fail rather than throw.
        assertFalse(presenter.checkDataCS(null))
        assertFalse(presenter.checkDataCS(ByteArray(0)))
    }

    @Test
    fun firmwareVersionIsTheThirdByteFromTheEndExceptInThirteenByteFrames() {
        // This first connect only brings up a main screen for the direct parse calls.
        val main = connect(statusFrame(null, *IntArray(8)))
        // 68, length, 01, six payload bytes, 08, checksum, 16 make twelve bytes, and the third
        // from the end is 8.
        BleVersionHelper.parseReadDataProxy(statusFrame(8, *IntArray(6)), main)
        assertEquals(8, BleVersionHelper.mFirmVersion)
        // Eight V1 payload bytes with no version make thirteen bytes. The third from the end is 8,
        // yet the parse gives VERSION_ONE.
        BleVersionHelper.parseReadDataProxy(statusFrame(null, 0, 0, 0, 0, 0, 0, 0, 8), main)
        assertEquals(BleVersionHelper.VERSION_ONE, BleVersionHelper.mFirmVersion)
        val bad = statusFrame(6, *IntArray(6))
        // Lowering the checksum by one makes the parse ignore the frame, so the version stays
        // VERSION_ONE rather than 6.
        bad[bad.size - 2]--
        BleVersionHelper.parseReadDataProxy(bad, main)
        assertEquals(BleVersionHelper.VERSION_ONE, BleVersionHelper.mFirmVersion)
    }

    @Test
    fun commandFrameCarriesLengthMacXorAndChecksum() {
        // 68, length 8 (2 command + 6 MAC bytes), 04 00, MAC A4 C1 38 00 00 01 XOR 04, sum 0x222 -> 22, 16
        assertEquals("68080400a0c53c0404052216", BleUtils.getBLeCmd("A4:C1:38:00:00:01", "0400"))
        // With a four-byte command the length is 0a. Each MAC byte is XORed with the first command
        // byte, 03, so 05 becomes 06 and 00 becomes 03.
        assertEquals("680a03ea1e00030629030302b716", BleUtils.getBLeCmd("00:05:2A:00:00:01", "03ea1e00"))
    }

    @Test
    fun hexConversionsKeepTheBytesAndTheirSign() {
        // Bytes print as unsigned hex, so -1 is ff and -128 is 80.
        assertEquals("00ff7f80", HexUtil.byteArrayToHex(byteArrayOf(0, -1, 127, -128)))
        assertArrayEquals(byteArrayOf(0x68, -1, 0x0a), HexUtil.hexToByteArray("68ff0a"))
        assertEquals("ea", HexUtil.byteToHex((-22).toByte()))
        // byteToShort joins two bytes big-endian with sign, so ff ec gives -20. intToBytes keeps
        // the low two bytes, so -22 gives ff ea.
        assertEquals(-20, HexUtil.byteToShort(byteArrayOf(-1, -20)).toInt())
        assertArrayEquals(byteArrayOf(-1, -22), HexUtil.intToBytes(-22))
        assertEquals(0x0102, HexUtil.byteToInt(byteArrayOf(1, 2)))
    }
}
