/*
 * Robolectric tests for the single-compartment control screen. Each test opens it on a status
 * frame from the simulated refrigerator, then feeds later reports or presses buttons and drags the
 * bar. It then checks the texts, the bar, the stored status values and the frames written back.
 * The cases cover V1 and V9 frames in °C and °F, the range for each version, the limits on the
 * buttons, and the fault codes.
 */
package com.lordelix.refrigerator.module.ble

import android.view.View
import android.widget.ImageView
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.MySeekBar
import com.lordelix.refrigerator.widget.SP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SingleZoneTest : PhoneTest() {

    private fun BleNewOneMainActivity.bar() = findViewById<MySeekBar>(R.id.seek_bar_temperature)

    private fun stored(key: String, default: Any) = SP.getInstance()!!.GetData(app, key, default)

    @Test
    fun statusIsShownStoredAndFollowed() {
        SP.getInstance()!!.PutData(app, "SZ_SNM_01", "Camper fridge")
        // V1: battery 3 steps, actual 5, set 4, °C, normal mode
        val one = open(statusFrame(null, 3, 5, 0, 0, 4, 0, 0, 0), BleNewOneMainActivity::class.java)
        assertEquals("5°C", one.text(R.id.tv_leftwd))
        assertEquals("-22°C", one.text(R.id.tv_left_min))
        assertEquals("10°C", one.text(R.id.tv_left_max))
        assertEquals(4, one.bar().value)
        // Progress is the set point's place in the range: (4 - (-22)) / (10 - (-22)) = 26 / 32 ≈
        // 81 %.
        assertEquals(81, one.bar().progress)
        assertEquals(R.mipmap.new_v_s, shadowOf(one.findViewById<ImageView>(R.id.tv_voltage).drawable).createdFromResId)
        assertEquals(listOf(4, "°C", -22, 10, 0), listOf(stored("setT", 0), stored("setunit", ""), stored("mTempMin", 0), stored("mTempMax", 0), stored("mode", -1)))
        assertEquals("Camper fridge", one.text(R.id.tv_title))

        // A later report with battery 0 and actual 3 updates the temperature and hides the battery
        // layout.
        fridge.report(statusFrame(null, 0, 3, 0, 0, 4, 0, 0, 0))
        idle()
        assertEquals("3°C", one.text(R.id.tv_leftwd))
        assertEquals(View.GONE, one.findViewById<View>(R.id.layout_voltage).visibility)

        one.findViewById<View>(R.id.iv_right).performClick()
        // Only the started intent is checked; the settings screen is not driven here.
        assertEquals(BleNewSetMainActivity::class.java.name, shadowOf(one).nextStartedActivity.component!!.className)
    }

    @Test
    fun buttonsSendTheSetTemperatureWithinTheRangeOnly() {
        // V9: battery 3, actual 5, level 0, set 4, °C, normal
        val one = open(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        one.findViewById<View>(R.id.button_up).performClick()
        idle()
        // Up sends command 03 with set point 5 and °C flag 00, moves the bar and shows a success
        // toast.
        assertEquals(sent("030500"), fridge.written)
        assertEquals(5, one.bar().value)
        assertEquals(app.getString(R.string.common_success), toast())

        one.findViewById<View>(R.id.button_down).performClick()
        idle()
        assertEquals(sent("030400"), fridge.written)

        // Set point 20 is the V9 top, so up is refused with a dialog; 0xea (-22), reported below,
        // is the bottom, so down is refused too. before shows that neither tap writes anything.
        fridge.report(statusFrame(9, 3, 5, 0, 20, 0, 0))
        idle()
        val before = fridge.written
        one.findViewById<View>(R.id.button_up).performClick()
        assertEquals("温度已达上限", dialog()!!.text(R.id.tv_content))
        fridge.report(statusFrame(9, 3, 5, 0, 0xea, 0, 0))
        idle()
        one.findViewById<View>(R.id.button_down).performClick()
        assertEquals("温度已达下限", dialog()!!.text(R.id.tv_content))
        assertEquals(before, fridge.written)
    }

    @Test
    fun dragSendsTheTemperatureItStopsAt() {
        val one = open(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        val bar = one.bar()
        drag(bar, bar.width / 2f)
        // 50 % of -22..20 °C is -1
        assertEquals(sent("03ff00"), fridge.written)
        // The dragged set point is stored as setT as well as sent.
        assertEquals(-1, stored("setT", 0))
    }

    @Test
    fun fahrenheitFramesShowFahrenheitAndItsRange() {
        // V9 in °F: actual 5 °C reads 41 °F, set 39 °F
        val one = open(statusFrame(9, 3, 5, 0, 39, 1, 0), BleNewOneMainActivity::class.java)
        // Actual 5 °C shows as 41 °F, and the -22 to 20 °C range shows as -8 to 68 °F.
        assertEquals("41°F", one.text(R.id.tv_leftwd))
        assertEquals(listOf("-8°F", "68°F"), listOf(one.text(R.id.tv_left_min), one.text(R.id.tv_left_max)))
        assertEquals(39, one.bar().value)
        one.findViewById<View>(R.id.button_up).performClick()
        idle()
        // Up in °F adds one degree: 39 becomes 40 (0x28), sent with unit flag 01.
        assertEquals(sent("032801"), fridge.written)
    }

    @Test
    fun eachVersionHasItsRange() {
        val one = open(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        // One open screen follows each report. V8 gives -20..20, V9 gives -22..20 and V5 gives
        // -22..10. The two V6 frames differ in set point and last byte, and the one ending in 1
        // moves the range to 18..50.
        val ranges = listOf(
            statusFrame(8, 3, 5, 0, 4, 0, 0) to "-20°C..20°C",
            statusFrame(9, 3, 5, 0, 4, 0, 0) to "-22°C..20°C",
            statusFrame(5, 3, 5, 0, 4, 0, 0) to "-22°C..10°C",
            statusFrame(6, 3, 0, 5, 0, 0, 20, 0, 0, 1) to "18°C..50°C",
            statusFrame(6, 3, 0, 5, 0, 0, 4, 0, 0, 0) to "-22°C..10°C")
        for ((frame, range) in ranges) {
            fridge.report(frame)
            idle()
            assertEquals(range, one.text(R.id.tv_left_min) + ".." + one.text(R.id.tv_left_max))
        }
    }

    @Test
    fun faultValuesShowTheErrorAndItsFCode() {
        val one = open(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        val codes = mapOf(0x77 to ("F2" to R.string.error_compress), 0x78 to ("F3" to R.string.error_elect_c),
            0x79 to ("F4" to R.string.error_electb), 0x7a to ("F5" to R.string.error_electa),
            0x7b to ("F6" to R.string.error_elect9), 0x7c to ("F7" to R.string.error_elect8),
            0x7d to ("F8" to R.string.error_elect), 0x7e to ("F2~F8" to R.string.error_compressinfo),
            0x7f to ("F1" to R.string.ntc_error))
        // Values 0x77 to 0x7f replace the temperature with the error text and open a dialog titled
        // with the F code. 0x7e names the whole F2 to F8 group, and 0x7f is F1.
        for ((code, fault) in codes) {
            fridge.report(statusFrame(9, 3, code, 0, 4, 0, 0))
            idle()
            assertEquals(app.getString(R.string.error), one.text(R.id.tv_leftwd))
            assertEquals(fault.first, dialog()!!.text(R.id.tv_title))
            assertEquals(app.getString(fault.second), dialog()!!.text(R.id.tv_content))
        }
        // before V8 the dialog has no title; two-byte temperatures carry 7FFE
        fridge.report(statusFrame(6, 3, 0x7f, 0xfe, 0, 0, 4, 0, 0, 0))
        idle()
        assertEquals(View.GONE, dialog()!!.findViewById<View>(R.id.tv_title).visibility)
        assertEquals(app.getString(R.string.error_compressinfo), dialog()!!.text(R.id.tv_content))
    }
}
