package com.lordelix.refrigerator.module.ble

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Checks the advanced settings screen. Each row opens BleSetDetailAct for a result, passing its
 * range and unit as extras, and the value picked there comes back as the row's right-hand text.
 * The pick helper plays this round trip by hand: it starts the picker from the recorded intent and
 * feeds the picker's result code and intent back to the settings screen.
 */
class AdvancedSettingsTest : PhoneTest() {

    /**
     * Reads the tv_right text inside the row view with the given id.
     */
    private fun BleHighSetActivity.row(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tv_right).text.toString()

    /** Opens the picker from [row] and answers the row with what the picker returns after [pick]. */
    private fun BleHighSetActivity.pick(row: Int, pick: (BleSetDetailAct) -> Unit) {
        findViewById<View>(row).performClick()
        // Robolectric only records the request, so the picker does not exist until the next line
        // starts it.
        val asked = shadowOf(this).nextStartedActivityForResult
        val picker = start(BleSetDetailAct::class.java, asked.intent)
        pick(picker)
        // The result code and intent are whatever the picker set before the block returned; cancel
        // and back are expected to leave the row unchanged.
        shadowOf(this).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    private fun BleSetDetailAct.values(): List<TextView> {
        val list = findViewById<RecyclerView>(R.id.recyclerview)
        // Only the laid-out children of the list are read, so an index counts from the first row
        // on screen.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.tv_text) }
    }

    @Test
    fun rowPicksAValueFromItsRangeAndShowsIt() {
        // An empty first read makes connect show the failure toast and keeps BleMainActivity open,
        // so its advanced settings button can still be tapped.
        val main = connect(ByteArray(0))
        assertEquals(app.getString(R.string.common_failed), toast())
        assertFalse(main.isFinishing)
        main.findViewById<View>(R.id.tv_high_set).performClick()
        val advanced = next(main, BleHighSetActivity::class.java)

        advanced.pick(R.id.sv_max_range) { picker ->
            assertEquals(listOf("17°C", "18°C", "19°C"), picker.values().take(3).map { it.text.toString() })
            // The list starts at 17°C with one degree per row, so index 8 is 25°C, the value the
            // row shows after sure.
            picker.values()[8].performClick()
            idle()
            // The chosen cell is filled with main_bg_color_30, while the cell before it keeps no
            // background.
            assertEquals(app.getColor(R.color.main_bg_color_30), (picker.values()[8].background as ColorDrawable).color)
            assertNull(picker.values()[7].background)
            picker.findViewById<View>(R.id.tv_sure).performClick()
        }
        assertEquals("25°C", advanced.row(R.id.sv_max_range))

        advanced.pick(R.id.sv_max_range) { picker ->
            picker.values()[3].performClick()
            picker.findViewById<View>(R.id.tv_cancel).performClick()
        }
        advanced.pick(R.id.sv_max_range) { picker ->
            picker.values()[3].performClick()
            picker.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        }
        // Neither cancel nor back changes the row.
        assertEquals("25°C", advanced.row(R.id.sv_max_range))
    }

    @Test
    fun rangesFollowTheUnitAndTheDelayIsInMinutes() {
        val advanced = start(BleHighSetActivity::class.java,
            Intent(app, BleHighSetActivity::class.java).putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT, "°F"))
        // Each row maps to its lower bound, upper bound and the unit passed to the picker. Every
        // row but the start delay uses the screen's °F, while the delay uses M.
        val ranges = mapOf(R.id.sv_min_range to Triple(-40, 32, "°F"), R.id.sv_max_range to Triple(63, 104, "°F"),
            R.id.sv_start_delay to Triple(0, 10, "M"), R.id.sv_temperature_diff to Triple(2, 18, "°F"),
            R.id.sv_warming_one to Triple(-18, 18, "°F"), R.id.sv_warming_two to Triple(-18, 18, "°F"),
            R.id.sv_warming_three to Triple(-18, 18, "°F"), R.id.sv_warming_stop to Triple(-18, 0, "°F"))
        for ((row, range) in ranges) {
            advanced.findViewById<View>(row).performClick()
            val asked = shadowOf(advanced as Activity).nextStartedActivityForResult.intent
            // The default 99 makes a missing range extra fail the comparison.
            assertEquals(range, Triple(asked.getIntExtra(CommonContants.BLE_SET_ACTIVITY_KEY_DOWN_RANGE, 99),
                asked.getIntExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UP_RANGE, 99), asked.getStringExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT)))
        }
    }
}
