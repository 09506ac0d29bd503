/*
 * Robolectric tests for the V7 control screen, opened on frames from v7, which fixes every field
 * except the actual temperature, the mode and the alarm byte. They check the shown temperatures
 * and range, the status values stored, and the set-temperature commands sent from the buttons and
 * from dragging the bar. They also cover the power toggle, closing on disconnect, the back key
 * ending the process, the ECO lock, the alarm prompt and the fault code.
 */
package com.lordelix.refrigerator.module.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.MySeekBar
import com.lordelix.refrigerator.widget.PromptDialog
import com.lordelix.refrigerator.widget.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class SevenZoneTest : PhoneTest() {

    private fun BleNewSevenMainActivity.bar() = findViewById<MySeekBar>(R.id.mySeekBar)

    private fun BleNewSevenMainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun stored(key: String, default: Any) = SP.getInstance()!!.GetData(app, key, default)

    /** V7: battery 3, actual [actual], level 1, set 4, °C, [mode], power on, [alarm]. */
    private fun v7(actual: Int = 6, mode: Int = 0, alarm: Int = 0) = statusFrame(7, 3, actual, 1, 4, 0, mode, 1, alarm)

    @Test
    fun statusIsShownAndTheSetTemperatureAndPowerAreSent() {
        SP.getInstance()!!.PutData(app, "SZ_SNM_01", "Seven")
        val seven = open(v7(), BleNewSevenMainActivity::class.java)
        assertEquals("Seven", seven.text(R.id.tv_title))
        assertEquals(listOf("6°C", "-22°C", "10°C"), listOf(seven.text(R.id.tv_leftwd), seven.text(R.id.tv_left_min), seven.text(R.id.tv_left_max)))
        assertEquals(4, seven.bar().value)
        assertEquals(View.GONE, seven.findViewById<View>(R.id.set_tel_unit).visibility)
        // Status values are stored as they arrive. Level byte 1 is stored as voltage 2, one above
        // it, matching the battery dialog in the settings tests, which stores 0401 as 2.
        assertEquals(listOf(4, "°C", -22, 10, 0, 2), listOf("setT", "setunit", "mTempMin", "mTempMax", "mode", "voltage").map { stored(it, if (it == "setunit") "" else -1) })

        seven.click(R.id.button_up)
        // Up raises the set point by one, so 4 becomes 5, sent as 030500 with the °C flag.
        assertEquals(sent("030500"), fridge.written)
        assertEquals(5, seven.bar().value)
        seven.click(R.id.button_down)
        assertEquals(sent("030400"), fridge.written)
        seven.bar().let { drag(it, it.width / 2f) }
        // 50 % of -22..10 °C is -6
        assertEquals(sent("03fa00"), fridge.written)

        // Power off sends 0600, swaps the icon and makes the bar untouchable; tapping again sends
        // 0601, restores the icon and unlocks the bar.
        seven.click(R.id.set_power_off)
        assertEquals(sent("0600"), fridge.written)
        assertEquals(R.mipmap.new_pwoe_of, shadowOf(seven.findViewById<ImageView>(R.id.set_power_off).drawable).createdFromResId)
        assertFalse(seven.bar().touchable)
        seven.click(R.id.set_power_off)
        assertEquals(sent("0601"), fridge.written)
        assertEquals(R.mipmap.new_powe, shadowOf(seven.findViewById<ImageView>(R.id.set_power_off).drawable).createdFromResId)
        assertTrue(seven.bar().touchable)

        // A link state of disconnected finishes the screen.
        fridge.linkChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        assertTrue(seven.isFinishing)
        val again = open(v7(), BleNewSevenMainActivity::class.java)
        // Back on a freshly opened screen kills the app's own process rather than only finishing
        // the activity.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun ecoModeShowsItsNoteAndLocksTheBar() {
        val seven = open(v7(mode = 1), BleNewSevenMainActivity::class.java)
        assertEquals(View.VISIBLE, seven.findViewById<View>(R.id.set_tel_unit).visibility)
        assertFalse(seven.bar().touchable)
        assertEquals(1, stored("mode", -1))
        // In ECO the bar is locked, so a drag writes nothing.
        seven.bar().let { drag(it, it.width / 2f) }
        assertNull(fridge.written)
    }

    @Test
    fun temperatureAlarmShowsOnlyWhenSwitchedOn() {
        open(v7(alarm = 1), BleNewSevenMainActivity::class.java)
        // The alarm byte alone shows no prompt while temalarm is unset; once it is stored as
        // "true", the next report shows the alarm dialog.
        assertFalse(dialog() is PromptDialog)
        SP.getInstance()!!.PutData(app, "temalarm", "true")
        fridge.report(v7(alarm = 1))
        idle()
        assertEquals(app.getString(R.string.new_set_page_alarm_ts), dialog()!!.text(R.id.tv_content))
    }

    @Test
    fun faultValueShowsItsFCode() {
        // On V7 the fault value 0x7b shows its code F6 in the temperature text itself, whereas the
        // V9 screen shows the generic error text there.
        val seven = open(v7(actual = 0x7b), BleNewSevenMainActivity::class.java)
        assertEquals("F6", seven.text(R.id.tv_leftwd))
        assertEquals("F6", dialog()!!.text(R.id.tv_title))
        assertEquals(app.getString(R.string.error_elect9), dialog()!!.text(R.id.tv_content))
    }
}
