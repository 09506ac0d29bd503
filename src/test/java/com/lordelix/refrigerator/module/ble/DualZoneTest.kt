/*
 * Exercises BleNewDoubleMainActivity, the two-compartment screen that V4 opens and that also
 * parses V2 frames. It checks the shown temperatures and ranges, the step buttons and dragged bars
 * that write 03 commands, the box-type buttons that write 06 commands and lock one side, and the
 * error dialog. Each test reaches the screen through the full connect path with the v4 frame. It
 * then compares the hex the fake refrigerator last received with sent().
 */
package com.lordelix.refrigerator.module.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.MySeekBar
import com.lordelix.refrigerator.widget.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class DualZoneTest : PhoneTest() {

    private fun BleNewDoubleMainActivity.bar(id: Int) = findViewById<MySeekBar>(id)

    private fun BleNewDoubleMainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Gives the resource the button's background was created from, which tells the enabled images
     * from the _dis ones.
     */
    private fun BleNewDoubleMainActivity.image(id: Int) = shadowOf(findViewById<Button>(id).background).createdFromResId

    // V4: left 3 °C set 4, right -20 °C set -19, °C, normal mode
    private val v4 = statusFrame(4, 3, 3, 0xec, 0, 4, 0xed, 0, 0)

    @Test
    fun bothCompartmentsAreShownAndSetWithinTheirRanges() {
        // The title is looked up in SP under the device name, so a value stored under that name
        // becomes the screen's title.
        SP.getInstance()!!.PutData(app, "SZ_SNM_01", "Twin")
        val two = open(v4, BleNewDoubleMainActivity::class.java)
        assertEquals("Twin", two.text(R.id.tv_title))
        assertEquals(listOf("3°C", "0°C", "5°C"), listOf(two.text(R.id.tex_max_tem), two.text(R.id.double_left_min), two.text(R.id.double_left_max)))
        assertEquals(listOf("-20°C", "-22°C", "-18°C"), listOf(two.text(R.id.tv_right_v), two.text(R.id.double_right_min), two.text(R.id.double_right_max)))
        // Left: 4 in 0..5 °C is 80 %. Right: -19 is 3 of the 4 steps in -22..-18, so 75 %.
        assertEquals(listOf(4, 80, -19, 75), listOf(two.bar(R.id.seekbar_left).value, two.bar(R.id.seekbar_left).progress, two.bar(R.id.seekbar_right).value, two.bar(R.id.seekbar_right).progress))
        // The screen also saves the left set point and unit to SP under setT and setunit.
        assertEquals(listOf(4, "°C"), listOf(SP.getInstance()!!.GetData(app, "setT", 0), SP.getInstance()!!.GetData(app, "setunit", "")))

        two.click(R.id.buton_seekbar_left_ja)
        // Stepping the left side up writes 05 for the left and ed (-19) for the right, so each 03
        // command carries both set points.
        assertEquals(sent("0305ed00"), fridge.written)
        assertEquals(app.getString(R.string.common_success), toast())
        two.click(R.id.buton_seekbar_right_ja)
        assertEquals(sent("0305ee00"), fridge.written)
        // -18 is the top of the right range, so the bar stands at 100 %.
        assertEquals(listOf(-18, 100), listOf(two.bar(R.id.seekbar_right).value, two.bar(R.id.seekbar_right).progress))

        // At the top of a range a press opens the dialog instead of writing, so the last write
        // stays 0305ee00.
        two.click(R.id.buton_seekbar_right_ja)
        assertEquals("温度已达上限", dialog()!!.text(R.id.tv_content))
        two.click(R.id.buton_seekbar_left_ja)
        assertEquals("温度已达上限", dialog()!!.text(R.id.tv_content))
        assertEquals(sent("0305ee00"), fridge.written)

        // x = width / 2 gives (w/2 - r) * 100 / (w - 2r) = 50 %, whatever the view's width.
        two.bar(R.id.seekbar_left).let { drag(it, it.width / 2f) }
        // 50 % of 0..5 °C is 2
        assertEquals(sent("0302ee00"), fridge.written)

        fridge.linkChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        // The second open connects again from a new launch, because this screen is gone.
        assertTrue(two.isFinishing)
        val again = open(v4, BleNewDoubleMainActivity::class.java)
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // As on the single-zone screen, the back key ends the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun boxTypeButtonsSendTheirCommandAndLockTheOtherCompartment() {
        val two = open(v4, BleNewDoubleMainActivity::class.java)
        // One-box mode for the left side writes 0601 and locks the right bar and both right
        // buttons, which switch to their _dis images.
        two.click(R.id.buton_one_max)
        assertEquals(sent("0601"), fridge.written)
        assertFalse(two.bar(R.id.seekbar_right).touchable)
        assertFalse(two.findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled)
        assertEquals(listOf(R.mipmap.new_set_j_dis, R.mipmap.new_set_ja_dis), listOf(two.image(R.id.buton_seekbar_right_j), two.image(R.id.buton_seekbar_right_ja)))
        // A locked bar ignores touches, so the drag writes nothing and 0601 stays the last write.
        two.bar(R.id.seekbar_right).let { drag(it, it.width / 2f) }
        assertEquals(sent("0601"), fridge.written)

        // The other one-box mode writes 0602 and locks the left side instead, unlocking the right.
        two.click(R.id.buton_one_mina)
        assertEquals(sent("0602"), fridge.written)
        assertFalse(two.bar(R.id.seekbar_left).touchable)
        assertTrue(two.bar(R.id.seekbar_right).touchable)
        assertEquals(R.mipmap.new_set_j_dis, two.image(R.id.buton_seekbar_left_j))

        // The double mode writes 0600 and unlocks both sides and their images.
        two.click(R.id.buton_double)
        assertEquals(sent("0600"), fridge.written)
        assertTrue(two.bar(R.id.seekbar_left).touchable && two.bar(R.id.seekbar_right).touchable)
        assertEquals(R.mipmap.new_set_ja, two.image(R.id.buton_seekbar_right_ja))
    }

    @Test
    fun fahrenheitUsesTheV4FahrenheitRanges() {
        // Unit byte 1 switches the ranges to 32..41 °F on the left and -8..0 °F on the right. The
        // current temperatures 3 and -20 are shown as 37 and -4.
        val two = open(statusFrame(4, 3, 3, 0xec, 0, 39, 0xfc, 1, 0), BleNewDoubleMainActivity::class.java)
        assertEquals(listOf("37°F", "32°F", "41°F"), listOf(two.text(R.id.tex_max_tem), two.text(R.id.double_left_min), two.text(R.id.double_left_max)))
        assertEquals(listOf("-4°F", "-8°F", "0°F"), listOf(two.text(R.id.tv_right_v), two.text(R.id.double_right_min), two.text(R.id.double_right_max)))
    }

    @Test
    fun hotVersionCarriesTwoByteTemperatures() {
        val two = open(v4, BleNewDoubleMainActivity::class.java)
        // V2: left 45 °C set 50, right -5 °C set -2, each in two bytes
        fridge.report(statusFrame(2, 3, 0, 45, 0xff, 0xfb, 0, 0, 50, 0xff, 0xfe, 0, 0))
        idle()
        // With a V2 frame the top of the left range becomes 60 °C.
        assertEquals(listOf("45°C", "-5°C", "60°C"), listOf(two.text(R.id.tex_max_tem), two.text(R.id.tv_right_v), two.text(R.id.double_left_max)))
        assertEquals(50, two.bar(R.id.seekbar_left).value)
        two.click(R.id.buton_seekbar_left_ja)
        // The V2 command carries each set point in two bytes: 0033 is 51 for the left and fffe is
        // -2 for the right.
        assertEquals(sent("030033fffe00"), fridge.written)
    }

    @Test
    fun faultValueShowsTheErrorAndItsDialog() {
        val two = open(v4, BleNewDoubleMainActivity::class.java)
        // A V9 frame with 0x7a in the left temperature slot shows the error text and opens a
        // dialog titled F5.
        fridge.report(statusFrame(9, 3, 0x7a, 0, 4, 0, 0))
        idle()
        assertEquals(app.getString(R.string.error), two.text(R.id.tex_max_tem))
        assertEquals("F5", dialog()!!.text(R.id.tv_title))
        assertEquals(app.getString(R.string.error_electa), dialog()!!.text(R.id.tv_content))
    }
}
