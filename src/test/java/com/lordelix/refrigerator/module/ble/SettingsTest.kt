/*
 * Robolectric tests for the settings screen, which is reached from a control screen opened on a
 * status frame. settingsOf opens the control screen for a frame, taps its right icon and returns
 * both activities; choose then drives the dialog that a row opens. The tests check what each row
 * shows from stored values and from the frame. They also check that the name, unit, work-mode,
 * battery, language, alarm and web-page rows store their choice, write the expected command to the
 * simulated refrigerator, or open the expected screen.
 */
package com.lordelix.refrigerator.module.ble

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelix.refrigerator.PhoneTest
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.widget.SP
import com.lordelix.refrigerator.widget.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : PhoneTest() {

    /**
     * Reads the value stored under key through the same SP instance the screens write to, so a
     * test can check what a dialog saved.
     */
    private fun stored(key: String, default: Any) = SP.getInstance()!!.GetData(app, key, default)

    /**
     * Right-hand text of a settings row: the row is looked up by its id, then its tv_right child
     * is read.
     */
    private fun BleNewSetMainActivity.right(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tv_right).text.toString()

    /**
     * Clicks a row and then idles, so the dialog or write it triggers is in place before the next
     * step.
     */
    private fun BleNewSetMainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The control screen is returned as well, because some tests come back to it after changing a
     * setting.
     */
    private fun settingsOf(frame: ByteArray, screen: Class<out android.app.Activity>): Pair<android.app.Activity, BleNewSetMainActivity> {
        val control = open(frame, screen)
        control.findViewById<View>(R.id.iv_right).performClick()
        return control to next(control, BleNewSetMainActivity::class.java)
    }

    /** Taps the dialog's option [option], then its button [confirm]. */
    private fun choose(option: Int, confirm: Int = R.id.tv_positive) {
        val dialog = dialog()!!
        dialog.findViewById<View>(option).performClick()
        dialog.findViewById<View>(confirm).performClick()
        idle()
    }

    @Test
    fun rowsShowWhatIsStored() {
        SP.getInstance()!!.PutData(app, "SZ_SNM_01", "Seven")
        SP.getInstance()!!.PutData(app, "temalarm", "true")
        SP.getInstance()!!.PutData(app, "Language", "3")
        // V7 in °F, ECO, battery level 2
        val (_, set) = settingsOf(statusFrame(7, 3, 6, 2, 39, 1, 1, 1, 0), BleNewSevenMainActivity::class.java)
        assertEquals(listOf("Seven", "°F", app.getString(R.string.main_mode_save), app.getString(R.string.main_battary_save_mode_high), "中文"),
            listOf(R.id.set_device_name, R.id.change_unit_new, R.id.set_work_mod, R.id.set_wrok_voltage, R.id.set_lange_che).map { set.right(it) })
        assertEquals("v7", set.text(R.id.ble_rigt_version))
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.layout_alarm).visibility)
        assertTrue(set.findViewById<Switch>(R.id.app_rigt_versionss).isChecked)

        // On a V9 frame the version row reads v9 and the alarm row is hidden, while the V7 frame
        // above shows it.
        val (_, nine) = settingsOf(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        assertEquals("v9", nine.text(R.id.ble_rigt_version))
        assertEquals(View.GONE, nine.findViewById<View>(R.id.layout_alarm).visibility)
    }

    @Test
    fun renamingSavesTheAliasThatTheControlScreenAndScanListShow() {
        val (control, set) = settingsOf(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        // With no alias stored, the name row shows a placeholder string.
        assertEquals("请输入名称", set.right(R.id.set_device_name))
        set.click(R.id.set_device_name)
        dialog()!!.findViewById<EditText>(R.id.et_devicename).setText("Boat")
        // The edit field itself is passed as the option, so tapping it keeps the typed text and
        // only the positive button acts.
        choose(R.id.et_devicename)
        assertEquals("Boat", stored("SZ_SNM_01", "no"))
        assertEquals("Boat", set.right(R.id.set_device_name))
        // The alias saved here is read again by the control screen's title and by the scan list
        // once each is back in front.
        comeBack(control)
        assertEquals("Boat", control.text(R.id.tv_title))
        comeBack(scan)
        assertEquals("Boat", scan.findViewById<RecyclerView>(R.id.rv_device).getChildAt(0).findViewById<TextView>(R.id.tv_name).text)

        // Confirming with nothing typed stores an empty alias, and the row then shows it empty
        // rather than the placeholder.
        set.click(R.id.set_device_name)
        choose(R.id.et_devicename)
        assertEquals("", stored("SZ_SNM_01", "no"))
        assertEquals("", set.right(R.id.set_device_name))
    }

    @Test
    fun unitDialogSendsTheStoredSetTemperatureInTheOtherUnitExceptInEco() {
        val (_, set) = settingsOf(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        set.click(R.id.change_unit_new)
        // Choosing °F sends command 03 with the converted set point and unit flag 01: 4 °C becomes
        // 39, which is 0x27, giving 032701.
        choose(R.id.layout_diglog_f, R.id.tv_positive_ok)
        // 4 °C is 39 °F
        assertEquals(sent("032701"), fridge.written)
        assertEquals("°F", set.right(R.id.change_unit_new))
        // °F again changes nothing; back to °C sends 39 °F as 3 °C
        set.click(R.id.change_unit_new)
        choose(R.id.layout_diglog_f, R.id.tv_positive_ok)
        set.click(R.id.change_unit_new)
        choose(R.id.layout_diglog_c, R.id.tv_positive_ok)
        // 39 °F back in °C is (39 - 32) × 5 / 9 ≈ 3.9, which is sent as 3, so the fraction is
        // dropped, followed by unit flag 00.
        assertEquals(sent("030300"), fridge.written)
        assertEquals("°C", set.right(R.id.change_unit_new))

        // With mode 1 stored, the unit dialog shows the ECO note instead of the unit options.
        SP.getInstance()!!.PutData(app, "mode", 1)
        set.click(R.id.change_unit_new)
        assertEquals(app.getString(R.string.new_set_page_eco_no), dialog()!!.text(R.id.tv_content))

        // V3 sends the set point for both compartments: 4 °C is 39 °F in each
        SP.getInstance()!!.PutData(app, "mode", 0)
        val (_, twin) = settingsOf(statusFrame(3, 3, 3, 0xec, 0, 4, 0xed, 0, 0), BleNewDoubleMainActivity::class.java)
        twin.click(R.id.change_unit_new)
        choose(R.id.layout_diglog_f, R.id.tv_positive_ok)
        // Both compartment set points go out as 0x27 before the single unit flag.
        assertEquals(sent("03272701"), fridge.written)
    }

    @Test
    fun workModeAndBatteryDialogsSendTheirCommandsAndStoreTheChoice() {
        val (_, set) = settingsOf(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        // Each entry holds the mode stored before the tap, the option tapped, and the expected
        // command with the mode stored after. For example, stored 3 with the ECO option sends 0504
        // and stores 4, so 3 and 4 form a second max/ECO pair beside 0 and 1.
        val modes = listOf(Triple(0, R.id.layout_diglog_eco, "0501" to 1), Triple(1, R.id.layout_max, "0500" to 0),
            Triple(3, R.id.layout_diglog_eco, "0504" to 4), Triple(4, R.id.layout_max, "0503" to 3))
        for ((mode, option, expected) in modes) {
            SP.getInstance()!!.PutData(app, "mode", mode)
            set.click(R.id.set_work_mod)
            choose(option)
            assertEquals(sent(expected.first), fridge.written)
            assertEquals(expected.second, stored("mode", -1))
        }
        // Battery options send 0400 to 0402 and store one more than the last byte; the middle
        // option, for example, sends 0401 and stores 2.
        val levels = listOf(Triple(R.id.layout_voltage_d, "0400", 1), Triple(R.id.layout_voltage_m, "0401", 2), Triple(R.id.layout_voltage_h, "0402", 3))
        for ((option, cmd, level) in levels) {
            set.click(R.id.set_wrok_voltage)
            choose(option)
            assertEquals(sent(cmd), fridge.written)
            assertEquals(level, stored("voltage", -1))
        }
        // The last choice in the loop was the high level, so that is what the row shows.
        assertEquals(app.getString(R.string.main_battary_save_mode_high), set.right(R.id.set_wrok_voltage))
    }

    @Test
    fun languageChoiceIsStoredAndOpenScreensReturnInIt() {
        val (control, set) = settingsOf(statusFrame(9, 3, 5, 0, 4, 0, 0), BleNewOneMainActivity::class.java)
        set.click(R.id.set_lange_che)
        choose(R.id.set_ch_zh)
        // The language is stored as "3", and SPUtils maps that to the code zh.
        assertEquals("3", stored("Language", ""))
        assertEquals("zh", SPUtils.getLanguage(app))
        assertTrue(set.isFinishing)
        // A different instance from the one captured earlier shows that the control screen was
        // recreated in the new language.
        val recreated = now(control)
        assertTrue(recreated !== control)
        assertEquals("车载冰箱", recreated.text(R.id.tv_title))
        assertEquals("附近的冰箱", now(scan).text(R.id.tv_title))
    }

    @Test
    fun alarmSwitchVersionRowAndWebPages() {
        val (_, set) = settingsOf(statusFrame(7, 3, 6, 1, 4, 0, 0, 1, 0), BleNewSevenMainActivity::class.java)
        // Turning on the switch stores the text "true", the same form that rowsShowWhatIsStored
        // seeds to show the switch on.
        set.click(R.id.app_rigt_versionss)
        assertEquals("true", stored("temalarm", ""))
        set.click(R.id.check_right_version)
        assertEquals("当前已是最新版本", dialog()!!.text(R.id.tv_content))

        val pages = mapOf(R.id.web_sy to WebViewActivity::class.java, R.id.set_video to WebVideoViewActivity::class.java,
            R.id.set_contect to WebContactViewActivity::class.java, R.id.set_alarm to WebAlarmViewActivity::class.java,
            R.id.lordelix_web_url to WebLordelixViewActivity::class.java, R.id.set_lordelix_user to WebLordelixImageViewActivity::class.java)
        for ((row, page) in pages) {
            set.click(row)
            val web = next(set, page)
            web.findViewById<WebView>(R.id.web_biew)?.let { assertTrue(shadowOf(it).lastLoadedUrl.startsWith("https://www.")) }
            web.findViewById<View>(R.id.main_set_left).performClick()
            assertTrue(web.isFinishing)
        }
    }
}
