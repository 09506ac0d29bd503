/*
 * A settings screen for a BLE refrigerator. initData reads saved preferences from SP to fill in
 * each row's label, registers the activity as the view of the shared BlePresenter, and binds the
 * click handlers. Most rows open a dialog. When the user confirms, the dialog's choice updates the
 * label, is sent to the device as a command string through writeData, and is saved back to SP.
 * Later screens and later openings of this screen read those same SP keys. The unit row is the
 * complex path: clickChangeUnit converts the stored setpoint and builds a command whose layout
 * depends on the firmware version.
 */
package com.lordelix.refrigerator.module.ble

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.module.ble.helper.BleNewOneVersionHelper
import com.lordelix.refrigerator.module.ble.helper.BleVersionHelper
import com.lordelix.refrigerator.module.ble.mvp.BleContract
import com.lordelix.refrigerator.module.ble.mvp.BlePresenter
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.widget.EditPromptDialog
import com.lordelix.refrigerator.widget.LanguagePromptDialog
import com.lordelix.refrigerator.widget.PromptDialog
import com.lordelix.refrigerator.widget.SP
import com.lordelix.refrigerator.widget.SPUtils
import com.lordelix.refrigerator.widget.UnitPromptDialog
import com.lordelix.refrigerator.widget.WorkModPromptDialog
import com.lordelix.refrigerator.widget.WorkVoltageModPromptDialog

import kotlinx.android.synthetic.main.ble_activity_main_set.*

import org.greenrobot.eventbus.EventBus

class BleNewSetMainActivity : BaseActivity(),View.OnClickListener,BleContract.View {
    override fun layoutId(): Int {
        return R.layout.ble_activity_main_set;
    }

    /**
     * Each dialog is kept in a field so that its confirm lambda can read the dialog's
     * getseachunit() choice. This works because the field is assigned before the lambda runs on
     * confirm.
     */
    var mPromptDialog: EditPromptDialog? = null
    var versionDialog: PromptDialog? = null
    var unitdialog: UnitPromptDialog? = null
    var setWorkDialog: WorkModPromptDialog? = null
    var sweWorkVoltageDialog: WorkVoltageModPromptDialog? = null
    var language: LanguagePromptDialog? = null

    var mBlePresenter: BlePresenter? = null
    /**
     * Holds this activity so the language lambda can pass a non-null Context to
     * SPUtils.setLanguage.
     */
    var contect: Context? = null
    override fun initData() {
        // "onclickble" stores the name of the selected device. The user's alias for that device is
        // stored under a key equal to that name, and "no" means no alias has been saved.
        val deviceName = SP.getInstance()?.GetData(BaseApplication.getInstance(),"onclickble","no")
        val alias = SP.getInstance()?.GetData(BaseApplication.getInstance(),deviceName.toString(),"no")

        val storedUnit = SP.getInstance()?.GetData(BaseApplication.getInstance(),"setunit","°C")
        val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(),"mode",0) as Int
        val mode_firm_version = SP.getInstance()?.GetData(BaseApplication.getInstance(),"ble_version",0)
        val mode_voltage = SP.getInstance()?.GetData(BaseApplication.getInstance(),"voltage",0)
        // Voltage codes 1, 2 and 3 map to low, middle and high. Any other value, including the
        // default 0, leaves the label as the layout defines it.
        if (mode_voltage==1){
            set_wrok_voltage.setRightText(getString(R.string.main_battary_save_mode_low))
        }else if (mode_voltage==2){
            set_wrok_voltage.setRightText(getString(R.string.main_battary_save_mode_middle))
        }else if (mode_voltage==3){
            set_wrok_voltage.setRightText(getString(R.string.main_battary_save_mode_high))
        }

        // Modes 0 and 3 both mean the max mode and modes 1 and 4 the save mode; 3 and 4 are the
        // variants paired with the _NEW commands in the work-mode dialog. Any other value shows as
        // save.
        if (mode==0){
            set_work_mod.setRightText(getString(R.string.main_mode_max))
        }else if (mode==1){
            set_work_mod.setRightText(getString(R.string.main_mode_save))
        }else if (mode==3){
            set_work_mod.setRightText(getString(R.string.main_mode_max))
        }else{
            set_work_mod.setRightText(getString(R.string.main_mode_save))
        }

        // If no version has been stored, this shows "v0".
        ble_rigt_version.text="v"+mode_firm_version


        if ("°C" == storedUnit){
            change_unit_new.setRightText(getString(R.string.new_set_page_cunit))
        }else{
            change_unit_new.setRightText(getString(R.string.new_set_page_funit))
        }

        if ("no" == alias) {
            set_device_name.setRightText("请输入名称")
        } else {
            set_device_name.setRightText(alias.toString())
        }
        // The alarm row is shown only for the firmware version held in
        // BleVersionHelper.mFirmVersion that equals VERSION_SEVEN.
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SEVEN){
            layout_alarm.visibility=View.VISIBLE
        }else{
            layout_alarm.visibility=View.GONE
        }

        //语言
        val languages = SP.getInstance()?.GetData (BaseApplication.getInstance(),"Language","2") as? String
       // The default "2" and any unknown code leave the row's label from the layout. Only codes
       // "1" and "3" set it here.
       if ("1" == languages){
           set_lange_che.setRightText ("English")
       }else if ("3" == languages){
           set_lange_che.setRightText ("中文")
       }

        //进入温度告警开关
        val temperatureAlarm = SP.getInstance()?.GetData(BaseApplication.getInstance(), "temalarm", "false") as? String
        // The switch state is stored as the string "true" or "false", not as a Boolean, so it is
        // compared as text.
        if ("true" == temperatureAlarm){
            app_rigt_versionss.isChecked=true
        }


        // The presenter is shared through BleOperateManager, so writes from this screen go over
        // the connection opened elsewhere. If no presenter exists, every writeData call does
        // nothing.
        mBlePresenter = BleOperateManager.instance.getBleScanPresenter()
        if (mBlePresenter != null) {
            mBlePresenter!!.setView(this)
        }
        contect = this

        initClick()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.main_set_left -> {
                finish()
            }
            R.id.set_device_name ->{
                // The new alias is saved under the current device's name key, the same key
                // initData reads it from.
                val deviceName = SP.getInstance()?.GetData(BaseApplication.getInstance(),"onclickble","no")
                mPromptDialog = EditPromptDialog(this)
                        .setDialogTitle(getString(R.string.new_set_page_name))
                        .setEditView { dialog, view ->
                            set_device_name.setRightText(dialog!!.findViewById<EditText>(R.id.et_devicename).text.toString())
                            SP.getInstance()?.PutData(BaseApplication.getInstance(), deviceName.toString(), dialog!!.findViewById<EditText>(R.id.et_devicename).text.toString())
                        }
                mPromptDialog?.show()
            }
            R.id.check_right_version ->{
                // This shows a fixed message. No version query is made to the device or any
                // server.
                versionDialog = PromptDialog(this)
                        .setDialogTitle("提示")
                        .setContent("当前已是最新版本")
                        .setNeutralButton(R.string.common_i_know) { _, _ -> }
                versionDialog?.show()
            }

            R.id.change_unit_new ->{
                val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(),"mode",0)
                    // Unit changes are allowed unless the stored mode is 1. In mode 1 a prompt is
                    // shown and nothing is sent.
                    if (mode!=1) {
                        unitdialog = UnitPromptDialog(this)
                            .setEditView { dialog, view ->
                                // The device is told only when the choice differs from the stored
                                // unit; confirming without a choice keeps it.
                                val stored = SP.getInstance()?.GetData(BaseApplication.getInstance(),"setunit","°C")
                                // For example, if the stored unit is °C and the user picks 2,
                                // chosen becomes °F, which differs from the stored unit, so
                                // clickChangeUnit runs.
                                val chosen = when (unitdialog?.getseachunit()) { 1 -> "°C"; 2 -> "°F"; else -> stored }
                                if ("°C" == chosen) {
                                    change_unit_new.setRightText(getString(R.string.new_set_page_cunit))
                                } else {
                                    change_unit_new.setRightText(getString(R.string.new_set_page_funit))
                                }
                                if (chosen != stored) clickChangeUnit()
                            }
                        unitdialog?.show()
                    }else{
                    versionDialog = PromptDialog(this)
                        .setDialogTitle(getString(R.string.common_dialog_title))
                        .setContent(getString(R.string.new_set_page_eco_no))
                        .setNeutralButton(R.string.common_i_know) { _, _ -> }
                    versionDialog?.show()

                }
            }
            R.id.set_work_mod ->{
                setWorkDialog = WorkModPromptDialog(this)
                        .setEditView { dialog, view ->
                            val setTWorkModeTemp = setWorkDialog?.getseachunit().toString()
                            val mode = SP.getInstance()?.GetData(BaseApplication.getInstance(),"mode",0)
                            // A choice of "1" moves to the save mode. Mode 0 sends the E command
                            // and becomes 1, and mode 3 sends the E_NEW command and becomes 4. In
                            // other modes only the label changes.
                            if ("1" == setTWorkModeTemp){
                                set_work_mod.setRightText(getString(R.string.main_mode_save))
                                if (mode == 0) {
                                    writeData(BleUtils.BLE_SET_BATTERY_COLD_MODE_E)
                                    SP.getInstance()?.PutData(BaseApplication.getInstance(),"mode",1)
                                }else if (mode==3){
                                    writeData(BleUtils.BLE_SET_BATTERY_COLD_MODE_E_NEW)
                                    SP.getInstance()?.PutData(BaseApplication.getInstance(),"mode",4)
                                }
                            }else{
                                set_work_mod.setRightText(getString(R.string.main_mode_max))
                                // Any other choice moves back to the max mode: 1 sends M and
                                // becomes 0, and 4 sends M_NEW and becomes 3. Version six in
                                // heating mode changes only the label.
                                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && BleVersionHelper.mWorkMode == BleVersionHelper.WORK_MODE_HOT) {
                                    // version six in heating mode: no mode command is sent
                                } else {
                                    if (mode == 1){
                                        writeData(BleUtils.BLE_SET_BATTERY_COLD_MODE_M)
                                        SP.getInstance()?.PutData(BaseApplication.getInstance(),"mode",0)
                                    }else if (mode==4){
                                        writeData(BleUtils.BLE_SET_BATTERY_COLD_MODE_M_NEW)
                                        SP.getInstance()?.PutData(BaseApplication.getInstance(),"mode",3)
                                    }
                                }
                            }
                        }
                setWorkDialog?.show()
            }
            R.id.set_wrok_voltage ->{
                sweWorkVoltageDialog = WorkVoltageModPromptDialog(this)
                        .setEditView { dialog, view ->
                            val setTWorkModeVoltage = sweWorkVoltageDialog?.getseachunit().toString()

                            // Each level sends its own battery-save command and stores its code (3
                            // high, 2 middle, 1 low), which initData reads back. Any other choice
                            // changes nothing.
                            if ("3" == setTWorkModeVoltage) {
                                writeData(BleUtils.BLE_SET_BATTERY_SAVE_HIGH)
                                set_wrok_voltage.setRightText(getString(R.string.main_battary_save_mode_high))
                                SP.getInstance()?.PutData(BaseApplication.getInstance(),"voltage",3)
                            } else if ("2" == setTWorkModeVoltage) {
                                writeData(BleUtils.BLE_SET_BATTERY_SAVE_MIDDLE)
                                set_wrok_voltage.setRightText(getString(R.string.main_battary_save_mode_middle))
                                SP.getInstance()?.PutData(BaseApplication.getInstance(),"voltage",2)
                            } else if ("1" == setTWorkModeVoltage) {
                                writeData(BleUtils.BLE_SET_BATTERY_SAVE_LOW)
                                SP.getInstance()?.PutData(BaseApplication.getInstance(),"voltage",1)
                                set_wrok_voltage.setRightText(getString(R.string.main_battary_save_mode_low))
                            }
                        }
                sweWorkVoltageDialog?.show()
            }
            R.id.set_lordelix_user ->{
                gotoNextActivity(WebLordelixImageViewActivity::class.java)

            }
            R.id.set_video ->{
                gotoNextActivity(WebVideoViewActivity::class.java)

            }
            R.id.set_contect ->{
                gotoNextActivity(WebContactViewActivity::class.java)

            }
            R.id.set_alarm ->{
                gotoNextActivity(WebAlarmViewActivity::class.java)

            }
            R.id.lordelix_web_url ->{
                gotoNextActivity(WebLordelixViewActivity::class.java)
            }
            R.id.web_sy ->{
                gotoNextActivity(WebViewActivity::class.java)
            }
            R.id.app_rigt_versionss ->{
                Log.e("温度告警开关",app_rigt_versionss.isChecked.toString())
                // The switch has already toggled when the click arrives, so isChecked is the new
                // state being saved.
                SP.getInstance()?.PutData(BaseApplication.getInstance(),"temalarm",app_rigt_versionss.isChecked.toString())
            }

            R.id.set_lange_che ->{
                language = LanguagePromptDialog(this)
                        .setEditView { dialog, view ->
                            val chosenLanguage= language?.getseachunit()
                            // The raw choice is saved first: 1 maps to "en", 2 to "rTW" and 3 to
                            // "zh". Each of these posts SWITCH_LANGUAGE on EventBus for other
                            // screens to react to.
                            SP.getInstance()?.PutData(BaseApplication.getInstance(),"Language",chosenLanguage.toString())
                            if (chosenLanguage==1){
                                contect?.let { SPUtils.setLanguage(it,"en") }
                                EventBus.getDefault().post(SWITCH_LANGUAGE)
                            }
                            if (chosenLanguage==2){
                                contect?.let { SPUtils.setLanguage(it,"rTW") }
                                EventBus.getDefault().post(SWITCH_LANGUAGE)
                            }
                            if (chosenLanguage==3){
                                contect?.let { SPUtils.setLanguage(it,"zh") }
                                EventBus.getDefault().post(SWITCH_LANGUAGE)
                                set_lange_che.setRightText("中文")

                            }
                            // The screen closes after any confirm, even when the choice matched
                            // none of the codes.
                            finish()
                        }
                language?.show()
            }
        }
    }

    /**
     * The stored setpoint "setT" is in the currently stored unit. Reading it with a default of
     * -100 and clamping means a missing value ends up at cMinBig.
     */
    private fun clickChangeUnit() {
        var temp = SP.getInstance()?.GetData(BaseApplication.getInstance(),"setT",-100) as Int
        val storedUnit = SP.getInstance()?.GetData(BaseApplication.getInstance(),"setunit","°C")
        // The setpoint is first normalised to Celsius with integer maths. For example, 41 °F gives
        // (41−32)·5/9 = 5. 40 °F gives 8·5/9 = 4, because division truncates.
        if (storedUnit == "°F") {
            temp = temp - 32
            temp = temp * 5 / 9
        }
        if (temp < BleVersionHelper.cMinBig) {
            temp = BleVersionHelper.cMinBig
        } else if (temp > BleVersionHelper.cMaxBig) {
            temp = BleVersionHelper.cMaxBig
        }
        val unit: String
        // Switching from °C sends unit code "01" with the setpoint in Fahrenheit. For example, 5
        // °C becomes 5·9/5+32 = 41, clamped to the f bounds. Switching from °F keeps the Celsius
        // value and sends "00".
        if (storedUnit == "°C") {
            unit = "01"
            //转成华氏度
            temp = temp * 9 / 5 + 32
            if (temp < BleVersionHelper.fMinBig) {
                temp = BleVersionHelper.fMinBig
            } else if (temp > BleVersionHelper.fMaxBig) {
                temp = BleVersionHelper.fMaxBig
            }
        } else {
            unit = "00"
        }

        val push: String
        // Versions one to four take two bytes after "03": temp, then tempF. tempF is temp clamped
        // to the small Celsius bounds, or to the small Fahrenheit bounds when converting to °F.
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_ONE
                || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_TWO
                || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_THREE
                || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
            var tempF = temp
            if (tempF < BleVersionHelper.cMinSmall) {
                tempF = BleVersionHelper.cMinSmall
            } else if (tempF > BleVersionHelper.cMaxSmall) {
                tempF = BleVersionHelper.cMaxSmall
            }
            if (storedUnit == "°C") {
                tempF = temp
                if (tempF < BleVersionHelper.fMinSmall) {
                    tempF = BleVersionHelper.fMinSmall
                } else if (tempF > BleVersionHelper.fMaxSmall) {
                    tempF = BleVersionHelper.fMaxSmall
                }
            }
            push = "03" + BleVersionHelper.byteToHexProxy(temp) + BleVersionHelper.byteToHexProxy(tempF) + unit
        } else if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FIVE
                || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX
                || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_EIGHT
                || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_NINE
                || BleVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SEVEN) {
            // The listed newer versions take only "03", one byte of temp and the unit code. Any
            // other version gets an empty command string.
            push = "03" + BleVersionHelper.byteToHexProxy(temp) + unit
        }else{
            push= ""

        }
        writeData(push)
        // The setpoint is saved in the new unit, and "setunit" flips to match unit, so a later
        // call converts back from the right scale.
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"setT",temp)
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"setunit",if (unit == "01") "°F" else "°C")
    }

    /**
     * Every command is logged before being passed to the presenter. With no presenter, the command
     * is logged and then dropped.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        mBlePresenter?.write(cmd)
    }


    /**
     * Every row shares this activity as its listener, and onClick dispatches on the view id.
     */
    private fun initClick() {
        main_set_left.setOnClickListener(this)
        set_device_name.setOnClickListener(this)
        check_right_version.setOnClickListener(this)
        change_unit_new.setOnClickListener(this)
        set_work_mod.setOnClickListener(this)
        set_wrok_voltage.setOnClickListener(this)
        web_sy.setOnClickListener(this)
        set_video.setOnClickListener(this)
        set_contect.setOnClickListener(this)
        set_alarm.setOnClickListener(this)
        set_lange_che.setOnClickListener(this)
        lordelix_web_url.setOnClickListener(this)
        // lordelix_cou_us_phone is routed to onClick, but onClick has no branch for its id, so
        // clicking it does nothing.
        lordelix_cou_us_phone.setOnClickListener(this)
        set_lordelix_user.setOnClickListener(this)
        app_rigt_versionss.setOnClickListener(this)
    }
}
