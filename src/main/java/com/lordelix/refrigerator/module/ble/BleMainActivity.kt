/*
 * A Bluetooth control screen for a device with left and right temperature zones. It attaches
 * itself as the view of a shared BlePresenter and asks for one read. It then turns button taps and
 * slider releases into hex command strings, which it writes through the presenter. Every read,
 * write and notification payload is handed, together with this activity, to BleVersionHelper. The
 * helper's global firmware version, box type and work mode decide which command layout is built
 * and which controls apply. The public set* methods take decoded values, store them in the unit,
 * range and setpoint fields and redraw the views; the seek bars read the same fields back when
 * they build commands. Every exit path detaches the presenter before finish(): a successful read
 * opens a version-specific screen, and back, the toolbar button and a passive disconnect also
 * close this one.
 */
package com.lordelix.refrigerator.module.ble

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.base.kotlin.widget.SnmToolbar
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.module.ble.event.BleDisconnectEvent
import com.lordelix.refrigerator.module.ble.helper.BleVersionHelper
import com.lordelix.refrigerator.module.ble.mvp.BleContract
import com.lordelix.refrigerator.module.ble.mvp.BlePresenter
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.StringUtils
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.PromptDialog
import org.greenrobot.eventbus.Subscribe

/**
 * Serves both as the click listener for every button registered in initClick and as the
 * BleContract.View that the presenter reports results to.
 */
class BleMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Holds the most recent sensor-error dialog; showTemperatureNTCDialog replaces the reference
     * each time it runs.
     */
    var mPromptDialog: PromptDialog? = null
    /**
     * Display unit, either "°C" or "°F". It is compared by exact string equality throughout, so
     * any other value takes the Celsius branches of getTemperatureUnit and setLeftTemperature.
     */
    var mUnit: String = "°C"

    /**
     * Left slider range in the current unit. It is set by the setTemperatureUnit* methods and used
     * by both left progress conversions, so it must match mUnit before setLeftTemperature runs.
     */
    var mTempMin = -22
    var mTempMax = 10

    /**
     * Right slider range. It equals the left range except under setTemperatureUnitV4, which gives
     * the right side the small-compartment limits.
     */
    var mTempMinRight = -22
    var mTempMaxRight = 10

    /**
     * -100 means no value has been received yet. Each side keeps Celsius and Fahrenheit copies in
     * step, so switching the display unit needs no conversion when redrawing.
     */
    var mLeftActualTempC = -100
    var mLeftSetTempC = -100
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100

    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100
    var mRightSetTempF = -100

    /**
     * Fetched from the BleOperateManager singleton in initData. Every BLE call goes through this
     * nullable reference and is silently skipped while it is null.
     */
    var mBlePresenter: BlePresenter? = null
    /**
     * True while the save (eco) cold mode is shown. setColdMode and setColdModeV6 set it, and
     * writeDataHotV6 reads it.
     */
    var mCurrentIsEcoMode: Boolean = false

    /**
     * Closes the screen only when bleDisConnect returns true. Otherwise closing is left to
     * onFinishDelayByDisConnectSuccess or onFinishDelayByDisConnectFailed, which detach and finish
     * the same way.
     */
    override fun onToolbarLeftClick(view: View) {
        mBlePresenter?.let {
            if (it.bleDisConnect(true)) {
                onDetachView()
                finish()
            }
        }
    }

    /**
     * Back is always consumed by returning true, so the system never closes the screen on its own.
     * It closes only through the same disconnect path as the toolbar button, and other keys get
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            mBlePresenter?.let {
                if (it.bleDisConnect(true)) {
                    onDetachView()
                    finish()
                }
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun layoutId() = R.layout.ble_activity_main_t

    /**
     * Unhooks this view from the shared presenter; every finish() in this class is preceded by a
     * call here.
     */
    fun onDetachView() {
        mBlePresenter?.onDetachView()
    }

    /**
     * Order matters: the view is set on the presenter before read() is issued, because the result
     * of that read comes back through onReadSuccess or onReadFailure on this view.
     */
    override fun initData() {
        snmToolbar = findViewById<SnmToolbar>(R.id.snmtoolbar)
        mIsUserEventBus = true
        mBlePresenter = BleOperateManager.instance.getBleScanPresenter()
        mBlePresenter?.setView(this)
        initClick()
        mBlePresenter?.read()
    }

    /**
     * Single exit point for commands: it logs the hex string and forwards it to the presenter,
     * doing nothing when there is no presenter.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        mBlePresenter?.write(cmd)
    }

    /**
     * On firmware six with eco mode active, the hot work-mode command goes to writeOneDelayOther
     * together with BLE_SET_BATTERY_COLD_MODE_M and a delay value of 100. That is the same command
     * the cold-mode button sends, and mode 0 is what clears mCurrentIsEcoMode. Every other case is
     * a plain write.
     */
    private fun writeDataHotV6(cmd: String) {
        CarLog.e("writeDataHotV6", cmd)
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && mCurrentIsEcoMode) {
            mBlePresenter?.writeOneDelayOther(BleUtils.BLE_SET_BATTERY_COLD_MODE_M, cmd, 100)
        } else {
            writeData(cmd)
        }
    }

    /**
     * All buttons share this activity's onClick, while each seek bar gets its own listener that
     * converts slider positions into temperatures.
     */
    private fun initClick() {
        findViewById<TextView>(R.id.tv_high_set).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_unit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mode_l).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mode_m).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mode_h).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mode_cold).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mode_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_box_both).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_box_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_box_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_work_mode_cold).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_work_mode_hot).setOnClickListener(this)
        // Each listener keeps, in its own fields, the last computed temperature and whether a
        // touch drag is in progress.
        findViewById<AppCompatSeekBar>(R.id.seek_bar_left).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var temperature = 0
            var isTracking = false

            // This also runs when setLeftTemperature sets progress programmatically, so
            // temperature is always refreshed, but the title is rewritten only during a user drag.
            // Example with the Celsius range -22..10: progress 50 gives 32*50/100 - 22 = -6.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                temperature = getTemperatureFromProgress(progress)
                if (isTracking) {
                    findViewById<TextView>(R.id.tv_leftsettitle).text = String.format(getString(R.string.main_left_set_temp), temperature.toString(), mUnit)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTracking = true
            }

            // A command is sent only when the finger lifts, not on every step. The payload starts
            // with "03" and the dragged left value. Firmware one to four also expect the right
            // setpoint, so the stored right value in the current unit is repeated. Five, six,
            // eight and nine take the left value alone. The unit code always comes last.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTracking = false
                val currentLeftTemperatureHex = BleVersionHelper.byteToHexProxy(temperature)
                val builder = StringBuilder("03")
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_ONE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_TWO || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_THREE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    val savedRightTemp = if (mUnit == "°F") mRightSetTempF else mRightSetTempC
                    val rightTemperatureHex = BleVersionHelper.byteToHexProxy(savedRightTemp)
                    builder.append(currentLeftTemperatureHex).append(rightTemperatureHex).append(getTemperatureUnit())
                } else if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FIVE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_EIGHT || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_NINE) {
                    builder.append(currentLeftTemperatureHex).append(getTemperatureUnit())
                }
                writeData(builder.toString())
            }
        })
        // Mirrors the left listener, using the right range for the conversion and the right title
        // for the live label.
        findViewById<AppCompatSeekBar>(R.id.seek_bar_right).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var temperature = 0
            var isTracking = false
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                temperature = getTemperatureFromProgressRight(progress)
                if (isTracking) {
                    findViewById<TextView>(R.id.tv_rightsettitle).text = String.format(getString(R.string.main_right_set_temp), temperature.toString(), mUnit)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTracking = true
            }

            // Only firmware one to four send anything from the right slider. Their command carries
            // the stored left setpoint first and the dragged right value second, so the left side
            // is resent unchanged.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTracking = false
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_ONE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_TWO || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_THREE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    val currentRightTemperatureHex = BleVersionHelper.byteToHexProxy(temperature)
                    val savedLeftTemp = if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC
                    val leftTemperatureHex = BleVersionHelper.byteToHexProxy(savedLeftTemp)
                    writeData("03" + leftTemperatureHex + currentRightTemperatureHex + getTemperatureUnit())
                }
            }

        })
    }

    /**
     * Each button maps to one fixed BleUtils command. Nothing here changes which button is
     * highlighted; the set* methods redraw that.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            // Passes the current unit along so the settings screen can show values in it.
            R.id.tv_high_set -> {
                startActivity(Intent(this, BleHighSetActivity::class.java).putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT, mUnit))
            }
            R.id.tv_change_unit -> {
                clickChangeUnit()
            }
            R.id.tv_mode_l -> {
                writeData(BleUtils.BLE_SET_BATTERY_SAVE_LOW)
            }
            R.id.tv_mode_m -> {
                writeData(BleUtils.BLE_SET_BATTERY_SAVE_MIDDLE)
            }
            R.id.tv_mode_h -> {
                writeData(BleUtils.BLE_SET_BATTERY_SAVE_HIGH)
            }
            // With firmware six in hot work mode, this button does nothing. setColdModeV6 also
            // hides the save button in that state.
            R.id.tv_mode_cold -> {
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && BleVersionHelper.mWorkMode == BleVersionHelper.WORK_MODE_HOT) {
                    return
                }
                writeData(BleUtils.BLE_SET_BATTERY_COLD_MODE_M)
            }
            R.id.tv_mode_save -> {
                writeData(BleUtils.BLE_SET_BATTERY_COLD_MODE_E)
            }
            R.id.tv_box_both -> {
                writeData(BleUtils.BLE_SET_BOX_TYPE_BOTH_CMD)
            }
            R.id.tv_box_left -> {
                writeData(BleUtils.BLE_SET_BOX_TYPE_LEFT_CMD)
            }
            R.id.tv_box_right -> {
                writeData(BleUtils.BLE_SET_BOX_TYPE_RIGHT_CMD)
            }
            R.id.tv_work_mode_cold -> {
                writeData(BleUtils.BLE_SET_WORK_MODE_COLD_CMD)
            }
            // Routed through writeDataHotV6 so that, on firmware six in eco mode, the cold-mode
            // command accompanies the hot command.
            R.id.tv_work_mode_hot -> {
                writeDataHotV6(BleUtils.BLE_SET_WORK_MODE_HOT_CMD)
            }
        }
    }

    /**
     * Builds a command that switches to the other unit and carries the setpoints already converted
     * to that unit and clamped to its limits. Example: in °C with mLeftSetTempC = 4, mLeftSetTempF
     * is 39, so the payload is "03", the hex of 39 clamped to fMinBig..fMaxBig, and then "01".
     */
    private fun clickChangeUnit() {
        var highSet = mLeftSetTempC
        // This Celsius clamp only survives when switching to °C; the °C branch below overwrites
        // highSet with the clamped Fahrenheit value.
        if (highSet < BleVersionHelper.cMinBig) {
            highSet = BleVersionHelper.cMinBig
        } else if (highSet > BleVersionHelper.cMaxBig) {
            highSet = BleVersionHelper.cMaxBig
        }
        // The unit code names the target unit: "01" when the current unit is °C, and "00"
        // otherwise.
        val unit = if ("°C" == mUnit) {
            highSet = mLeftSetTempF
            if (mLeftSetTempF < BleVersionHelper.fMinBig) {
                highSet = BleVersionHelper.fMinBig
            } else if (mLeftSetTempF > BleVersionHelper.fMaxBig) {
                highSet = BleVersionHelper.fMaxBig
            }
            "01"
        } else {
            "00"
        }
        // The hex of the clamped, converted left setpoint is shared by both payload layouts.
        val leftTemperatureHex = BleVersionHelper.byteToHexProxy(highSet)
        val builder = StringBuilder()
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_ONE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_TWO || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_THREE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
            // The right setpoint follows the same rule with the small-compartment limits, and is
            // only included for firmware one to four.
            var smallInnerSet = mRightSetTempC
            if (smallInnerSet < BleVersionHelper.cMinSmall) {
                smallInnerSet = BleVersionHelper.cMinSmall
            } else if (smallInnerSet > BleVersionHelper.cMaxSmall) {
                smallInnerSet = BleVersionHelper.cMaxSmall
            }
            if ("°C" == mUnit) {
                smallInnerSet = mRightSetTempF
                if (mRightSetTempF < BleVersionHelper.fMinSmall) {
                    smallInnerSet = BleVersionHelper.fMinSmall
                } else if (smallInnerSet > BleVersionHelper.fMaxSmall) {
                    smallInnerSet = BleVersionHelper.fMaxSmall
                }
            }
            val rightTemperatureHex = BleVersionHelper.byteToHexProxy(smallInnerSet)
            // Layout for firmware one to four: "03", left, right, then the target unit.
            builder.append("03").append(leftTemperatureHex).append(rightTemperatureHex).append(unit)
        } else if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FIVE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_EIGHT || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_NINE) {
            // Layout for firmware five, six, eight and nine: "03", left, then the target unit.
            builder.append("03").append(leftTemperatureHex).append(unit)
        }
        writeData(builder.toString())
    }

    override fun onShowLoadingDialog() {
        showLoadingDialog()
    }

    override fun onHindLoadingDialog() {
        hideLoadingDialog()
    }

    /**
     * Decodes the read into BleVersionHelper state, then routes by firmware version: three and
     * four go to BleNewDoubleMainActivity, seven to BleNewSevenMainActivity, and anything else to
     * BleNewOneMainActivity. This screen finishes after any successful read.
     */
    override fun onReadSuccess(bleData: ByteArray?) {
        BleVersionHelper.parseReadDataProxy(bleData, this)
        Log.d("==========", BleVersionHelper.mFirmVersion.toString() + "")
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_THREE || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
            gotoNextActivity(BleNewDoubleMainActivity::class.java)
        } else if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SEVEN) {
            gotoNextActivity(BleNewSevenMainActivity::class.java)
        } else {
            gotoNextActivity(BleNewOneMainActivity::class.java)
        }
        onDetachView()
        finish()
    }

    /**
     * A failed read only shows the message; the screen stays open.
     */
    override fun onReadFailure(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    override fun onNotifySuccess() {

    }

    override fun onNotifyFailure(msg: String?) {

    }

    /**
     * The bytes that were just written are parsed with this view as well, then a success toast is
     * shown for each completed write.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        BleVersionHelper.parseWriteDataProxy(justWrite, this)
        ToastUtils.showString(this, R.string.common_success)
    }

    override fun onWriteFailure(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    /**
     * Both outcomes of a delayed disconnect close the screen the same way.
     */
    override fun onFinishDelayByDisConnectSuccess() {
        onDetachView()
        finish()
    }

    override fun onFinishDelayByDisConnectFailed() {
        onDetachView()
        finish()
    }

    /**
     * Notifications use the same parser as read results but, unlike onReadSuccess, cause no
     * navigation.
     */
    override fun onCharacteristicChanged(data: ByteArray) {
        BleVersionHelper.parseReadDataProxy(data, this)
    }

    /**
     * Only a passive disconnect closes the screen here. An active one comes from the back or
     * toolbar path, which finishes through its own route.
     */
    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        if (event.isActiveDisConnected) {
            //到这里说明主动断开
            CarLog.e(" onDisConnected 蓝牙连接主动断开")
        } else {
            //到这里说明是被动断开
            CarLog.e(" onDisConnected 蓝牙连接断开")
            onDetachView()
            finish()
        }
    }

    /**
     * Stores the left setpoint in both units from one input unit, using integer arithmetic that
     * truncates toward zero. Example: 4 °C gives 4*9/5+32 = 39 °F, but 39 °F gives (39-32)*5/9 = 3
     * °C, so a round trip can lose a degree. A setTemp of -100, or an inUnit other than 0 or 1,
     * leaves the setpoint unchanged. The actual temperature, always taken as Celsius, is stored
     * only when isSetActualTemp is true.
     */
    fun setLeftFourTemperature(actualTempC: Int, setTemp: Int, inUnit: Int, isSetActualTemp: Boolean = false) {
        if (isSetActualTemp)  {
            mLeftActualTempC = actualTempC
            mLeftActualTempF = actualTempC * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                if (setTemp != -100) {
                    mLeftSetTempC = setTemp
                    mLeftSetTempF = setTemp * 9 / 5 + 32
                }
            }
            1 -> {
                if (setTemp != -100) {
                    mLeftSetTempF = setTemp
                    mLeftSetTempC = (setTemp - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }

    /**
     * Same conversion and -100 rule as setLeftFourTemperature, for the right side. Example: -18 °C
     * gives -162/5 = -32 after truncation, plus 32, which is 0 °F.
     */
    fun setRightFourTemperature(actualTempC: Int, setTemp: Int, inUnit: Int, isSetActualTemp: Boolean = false) {
        if (isSetActualTemp)  {
            mRightActualTempC = actualTempC
            mRightActualTempF = actualTempC * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                if (setTemp != -100) {
                    mRightSetTempC = setTemp
                    mRightSetTempF = setTemp * 9 / 5 + 32
                }
            }
            1 -> {
                if (setTemp != -100) {
                    mRightSetTempF = setTemp
                    mRightSetTempC = (setTemp - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF = $mRightSetTempF")
    }

    /**
     * Firmware five hides both actual-temperature labels; other versions leave their visibility as
     * it is.
     */
    fun setUIDifferent() {
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FIVE) {
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_rightwd).visibility = View.INVISIBLE
        }
    }

    /**
     * Fixed ranges: -22..10 in °C and -8..50 in °F. For reference, -22 °C is -7.6 °F and 10 °C is
     * 50 °F. Like the variants below, it relabels the unit button with the opposite unit and
     * ignores tempUnit values other than 0 and 1.
     */
    fun setTemperatureUnit(tempUnit: Int) {
        when (tempUnit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * Same pattern, but the limits come from BleVersionHelper and both sides share one range.
     */
    fun setTemperatureUnitV2(tempUnit: Int) {
        when (tempUnit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleVersionHelper.cMax
                mTempMin = BleVersionHelper.cMin
                mTempMaxRight = BleVersionHelper.cMax
                mTempMinRight = BleVersionHelper.cMin
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleVersionHelper.fMax
                mTempMin = BleVersionHelper.fMin
                mTempMaxRight = BleVersionHelper.fMax
                mTempMinRight = BleVersionHelper.fMin
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * The only variant with separate ranges: the left slider uses the big limits and the right
     * slider the small ones, matching the clamps in clickChangeUnit.
     */
    fun setTemperatureUnitV4(tempUnit: Int) {
        when (tempUnit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleVersionHelper.cMaxBig
                mTempMin = BleVersionHelper.cMinBig
                mTempMaxRight = BleVersionHelper.cMaxSmall
                mTempMinRight = BleVersionHelper.cMinSmall
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleVersionHelper.fMaxBig
                mTempMin = BleVersionHelper.fMinBig
                mTempMaxRight = BleVersionHelper.fMaxSmall
                mTempMinRight = BleVersionHelper.fMinSmall
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * Same pattern with the V6 limits applied to both sides.
     */
    fun setTemperatureUnitV6(tempUnit: Int) {
        when (tempUnit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleVersionHelper.cMaxV6
                mTempMin = BleVersionHelper.cMinV6
                mTempMaxRight = BleVersionHelper.cMaxV6
                mTempMinRight = BleVersionHelper.cMinV6
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleVersionHelper.fMaxV6
                mTempMin = BleVersionHelper.fMinV6
                mTempMaxRight = BleVersionHelper.fMaxV6
                mTempMinRight = BleVersionHelper.fMinV6
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * Same pattern with the V8 limits applied to both sides.
     */
    fun setTemperatureUnitV8(tempUnit: Int) {
        when (tempUnit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleVersionHelper.cMaxV8
                mTempMin = BleVersionHelper.cMinV8
                mTempMaxRight = BleVersionHelper.cMaxV8
                mTempMinRight = BleVersionHelper.cMinV8
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleVersionHelper.fMaxV8
                mTempMin = BleVersionHelper.fMinV8
                mTempMaxRight = BleVersionHelper.fMaxV8
                mTempMinRight = BleVersionHelper.fMinV8
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * Same pattern with the V9 limits applied to both sides.
     */
    fun setTemperatureUnitV9(tempUnit: Int) {
        when (tempUnit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleVersionHelper.cMaxV9
                mTempMin = BleVersionHelper.cMinV9
                mTempMaxRight = BleVersionHelper.cMaxV9
                mTempMinRight = BleVersionHelper.cMinV9
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleVersionHelper.fMaxV9
                mTempMin = BleVersionHelper.fMinV9
                mTempMaxRight = BleVersionHelper.fMaxV9
                mTempMinRight = BleVersionHelper.fMinV9
                findViewById<TextView>(R.id.tv_change_unit).text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * Redraws the left side in the current unit. The range must already be set, because progress
     * comes from mTempMin and mTempMax: with -22..10, a setpoint of 4 gives 26*100/32 = 81.25,
     * stored as 81. The range labels show the same limits.
     */
    fun setLeftTemperature() {
        var actualTemp = mLeftActualTempC
        var setTemp = mLeftSetTempC
        if ("°F" == mUnit) {
            actualTemp = mLeftActualTempF
            setTemp = mLeftSetTempF
        }
        findViewById<TextView>(R.id.tv_leftsettitle).text = String.format(getString(R.string.main_left_set_temp), setTemp.toString(), mUnit)
        findViewById<AppCompatSeekBar>(R.id.seek_bar_left).progress = getSetProgress(setTemp)
        findViewById<TextView>(R.id.tv_left_min).text = mTempMin.toString() + mUnit
        findViewById<TextView>(R.id.tv_left_max).text = mTempMax.toString() + mUnit
        // These raw values are device error codes rather than temperatures
        if (mLeftActualTempC == 127 || mLeftActualTempC == 126 || mLeftActualTempC == 32767 || mLeftActualTempC == 32766 || mLeftActualTempC == 120 || mLeftActualTempC == 121 || mLeftActualTempC == 122 || mLeftActualTempC == 123 || mLeftActualTempC == 124 || mLeftActualTempC == 125 || mLeftActualTempC == 119) {
            findViewById<TextView>(R.id.tv_leftwd).text = getString(R.string.error)
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            findViewById<TextView>(R.id.tv_leftwd).text = "$actualTemp$mUnit"
        }
    }

    /**
     * Right-side counterpart of setLeftTemperature. It shows the error text for the same codes but
     * opens no dialog.
     */
    fun setRightTemperature() {
        var actualTemp = mRightActualTempC
        var setTemp = mRightSetTempC
        if ("°F" == mUnit) {
            actualTemp = mRightActualTempF
            setTemp = mRightSetTempF
        }
        findViewById<TextView>(R.id.tv_rightsettitle).text = String.format(getString(R.string.main_right_set_temp), setTemp.toString(), mUnit)
        findViewById<AppCompatSeekBar>(R.id.seek_bar_right).progress = getSetProgressRight(setTemp)
        findViewById<TextView>(R.id.tv_right_min).text = mTempMinRight.toString() + mUnit
        findViewById<TextView>(R.id.tv_right_max).text = mTempMaxRight.toString() + mUnit
        if (mRightActualTempC == 127 || mRightActualTempC == 126 || mRightActualTempC == 32767 || mRightActualTempC == 32766 || mRightActualTempC == 120 || mRightActualTempC == 121 || mRightActualTempC == 122 || mRightActualTempC == 123 || mRightActualTempC == 124 || mRightActualTempC == 125 || mRightActualTempC == 119) {
            findViewById<TextView>(R.id.tv_rightwd).text = getString(R.string.error)
        } else {
            findViewById<TextView>(R.id.tv_rightwd).text = "$actualTemp$mUnit"
        }
    }

    /**
     * Fills the version string resource with an empty first argument and the firmware version
     * number as the second.
     */
    fun setVersion() {
        findViewById<TextView>(R.id.tv_version).text = String.format(StringUtils.getString(R.string.version), "", BleVersionHelper.mFirmVersion.toString())
    }

    /**
     * Chooses one of six battery icons, in 20-point bands above zero; for example, 55 falls in
     * 41..60. Values below 0 or above 100 match no branch, so the previous icon stays while the
     * text still shows the raw number.
     */
    fun setCharge(charge: Int) {
        when (charge) {
            0 -> {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.main_icon_charge_zero)
            }
            in 1..20 -> {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.main_icon_charge_one)
            }
            in 21..40 -> {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.main_icon_charge_two)
            }
            in 41..60 -> {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.main_icon_charge_three)
            }
            in 61..80 -> {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.main_icon_charge_four)
            }
            in 81..100 -> {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.main_icon_charge_five)
            }
        }
        findViewById<TextView>(R.id.tv_charge_num).text = charge.toString() + "%"
    }

    /**
     * Resets both cold-mode buttons to the outlined style, then highlights one, and relabels the
     * cold button on hot-capable versions. Mode 0 enables the sliders according to box type. Mode
     * 1 locks the sliders and the unit button and overwrites the setpoints with fixed Celsius
     * values before redrawing both sides: 4 on the left, and -18 on the right for firmware four or
     * 4 otherwise. Other values leave both buttons outlined.
     */
    fun setColdMode(coldMode: Int) {
        findViewById<TextView>(R.id.tv_mode_cold).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_save).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_cold).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_mode_save).setTextColor(resources.getColor(R.color.color_333))
        if (BleVersionHelper.isHotVersion) {
            findViewById<TextView>(R.id.tv_mode_cold).text = getString(R.string.main_mode_max_v2)
        }
        when (coldMode) {
            0 -> {
                mCurrentIsEcoMode = false
                findViewById<TextView>(R.id.tv_mode_cold).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_cold).setTextColor(resources.getColor(R.color.white))
                enableSetTemperature(true)
                setChangeUnitEnable(true)
            }
            1 -> {
                mCurrentIsEcoMode = true
                findViewById<TextView>(R.id.tv_mode_save).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_save).setTextColor(resources.getColor(R.color.white))
                enableSetTemperature(false)
                // isSetActualTemp stays false, so the -100 actual argument does not overwrite the
                // measured temperature.
                setLeftFourTemperature(-100, 4, 0)
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                setLeftTemperature()
                setRightTemperature()
                setChangeUnitEnable(false)
            }
        }
    }

    /**
     * Same as setColdMode, with two differences: the cold button is never relabeled, and on
     * firmware six in hot work mode the save button is hidden and any reported mode is treated as
     * 0.
     */
    fun setColdModeV6(coldMode: Int) {
        var mode = coldMode
        findViewById<TextView>(R.id.tv_mode_cold).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_save).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_cold).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_mode_save).setTextColor(resources.getColor(R.color.color_333))
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_SIX && BleVersionHelper.mWorkMode == BleVersionHelper.WORK_MODE_HOT) {
            findViewById<TextView>(R.id.tv_mode_save).visibility = View.GONE
            mode = 0
        } else {
            findViewById<TextView>(R.id.tv_mode_save).visibility = View.VISIBLE
        }
        when (mode) {
            0 -> {
                mCurrentIsEcoMode = false
                findViewById<TextView>(R.id.tv_mode_cold).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_cold).setTextColor(resources.getColor(R.color.white))
                enableSetTemperature(true)
                setChangeUnitEnable(true)
            }
            1 -> {
                mCurrentIsEcoMode = true
                findViewById<TextView>(R.id.tv_mode_save).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_save).setTextColor(resources.getColor(R.color.white))
                enableSetTemperature(false)
                setLeftFourTemperature(-100, 4, 0)
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                setLeftTemperature()
                setRightTemperature()
                setChangeUnitEnable(false)
            }
        }
    }

    /**
     * Turning clickability off stops taps from reaching onClick for the unit button, and a
     * different background drawable is shown.
     */
    private fun setChangeUnitEnable(isEnable: Boolean) {
        findViewById<TextView>(R.id.tv_change_unit).isClickable = isEnable
        if (isEnable) {
            findViewById<TextView>(R.id.tv_change_unit).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
        } else {
            findViewById<TextView>(R.id.tv_change_unit).setBackgroundResource(R.drawable.common_main_bg_color_30_bg_100)
        }
    }

    /**
     * Highlights exactly one of the three save-level buttons for 0, 1 or 2; any other value leaves
     * all three outlined.
     */
    fun setSaveLevel(saveLevel: Int) {
        findViewById<TextView>(R.id.tv_mode_l).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_m).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_h).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_mode_l).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_mode_m).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_mode_h).setTextColor(resources.getColor(R.color.color_333))
        when (saveLevel) {
            0 -> {
                findViewById<TextView>(R.id.tv_mode_l).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_l).setTextColor(resources.getColor(R.color.white))

            }
            1 -> {
                findViewById<TextView>(R.id.tv_mode_m).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_m).setTextColor(resources.getColor(R.color.white))
            }
            2 -> {
                findViewById<TextView>(R.id.tv_mode_h).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_mode_h).setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Shows the box-type section the first time it is needed, then highlights the current mBoxType
     * and enables only the matching sliders. An unrecognized box type leaves every button outlined
     * and the sliders' enabled state unchanged.
     */
    fun setBoxControlV3() {
        if (findViewById<ConstraintLayout>(R.id.cl_box_type).visibility == View.GONE) {
            findViewById<ConstraintLayout>(R.id.cl_box_type).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_box_both).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_box_left).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_box_right).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_box_both).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_box_left).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_box_right).setTextColor(resources.getColor(R.color.color_333))
        when (BleVersionHelper.mBoxType) {
            BleVersionHelper.TYPE_BOTH -> {
                leftEnable(true)
                rightEnable(true)

                findViewById<TextView>(R.id.tv_box_both).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_box_both).setTextColor(resources.getColor(R.color.white))
            }
            BleVersionHelper.TYPE_LEFT -> {
                leftEnable(true)
                rightEnable(false)

                findViewById<TextView>(R.id.tv_box_left).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_box_left).setTextColor(resources.getColor(R.color.white))
            }
            BleVersionHelper.TYPE_RIGHT -> {
                leftEnable(false)
                rightEnable(true)

                findViewById<TextView>(R.id.tv_box_right).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_box_right).setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Shows the work-mode section if it is hidden, then highlights the cold or hot button
     * according to BleVersionHelper.mWorkMode.
     */
    fun setWorkModeV6() {
        if (findViewById<ConstraintLayout>(R.id.cl_work_mode).visibility == View.GONE) {
            findViewById<ConstraintLayout>(R.id.cl_work_mode).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_work_mode_cold).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_work_mode_hot).setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        findViewById<TextView>(R.id.tv_work_mode_cold).setTextColor(resources.getColor(R.color.color_333))
        findViewById<TextView>(R.id.tv_work_mode_hot).setTextColor(resources.getColor(R.color.color_333))
        when (BleVersionHelper.mWorkMode) {
            BleVersionHelper.WORK_MODE_COLD -> {
                findViewById<TextView>(R.id.tv_work_mode_cold).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_work_mode_cold).setTextColor(resources.getColor(R.color.white))
            }
            BleVersionHelper.WORK_MODE_HOT -> {
                findViewById<TextView>(R.id.tv_work_mode_hot).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                findViewById<TextView>(R.id.tv_work_mode_hot).setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * The argument is applied directly, so callers pass a View visibility constant such as
     * View.GONE.
     */
    fun setRightSeekBarVisible(visible: Int) {
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }

    /**
     * Disabling greys the title and range labels and stops slider input, but does not change the
     * stored setpoint.
     */
    private fun leftEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tv_leftsettitle).setTextColor(resources.getColor(R.color.color_333))
            findViewById<AppCompatSeekBar>(R.id.seek_bar_left).isEnabled = true
            findViewById<TextView>(R.id.tv_left_min).setTextColor(resources.getColor(R.color.color_333))
            findViewById<TextView>(R.id.tv_left_max).setTextColor(resources.getColor(R.color.color_333))
        } else {
            findViewById<TextView>(R.id.tv_leftsettitle).setTextColor(resources.getColor(R.color.color_999))
            findViewById<AppCompatSeekBar>(R.id.seek_bar_left).isEnabled = false
            findViewById<TextView>(R.id.tv_left_min).setTextColor(resources.getColor(R.color.color_999))
            findViewById<TextView>(R.id.tv_left_max).setTextColor(resources.getColor(R.color.color_999))
        }
    }

    private fun rightEnable(isEnable: Boolean) {
        if (isEnable) {
            findViewById<TextView>(R.id.tv_rightsettitle).setTextColor(resources.getColor(R.color.color_333))
            findViewById<AppCompatSeekBar>(R.id.seek_bar_right).isEnabled = true
            findViewById<TextView>(R.id.tv_right_min).setTextColor(resources.getColor(R.color.color_333))
            findViewById<TextView>(R.id.tv_right_max).setTextColor(resources.getColor(R.color.color_333))
        } else {
            findViewById<TextView>(R.id.tv_rightsettitle).setTextColor(resources.getColor(R.color.color_999))
            findViewById<AppCompatSeekBar>(R.id.seek_bar_right).isEnabled = false
            findViewById<TextView>(R.id.tv_right_min).setTextColor(resources.getColor(R.color.color_999))
            findViewById<TextView>(R.id.tv_right_max).setTextColor(resources.getColor(R.color.color_999))
        }
    }

    /**
     * Enabling follows the box type, so only the active compartment's sliders work; disabling
     * turns both off regardless of box type.
     */
    private fun enableSetTemperature(isEnable: Boolean = true) {
        if (isEnable) {
            when (BleVersionHelper.mBoxType) {
                BleVersionHelper.TYPE_BOTH -> {
                    leftEnable(true)
                    rightEnable(true)
                }
                BleVersionHelper.TYPE_LEFT -> {
                    leftEnable(true)
                    rightEnable(false)
                }
                BleVersionHelper.TYPE_RIGHT -> {
                    leftEnable(false)
                    rightEnable(true)
                }
            }
        } else {
            leftEnable(false)
            rightEnable(false)
        }
    }

    /**
     * Maps mUnit to the protocol unit code: "00" for Celsius, "01" for Fahrenheit, and "00" for
     * anything else.
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        if (mUnit == "°C") {
            return "00"
        } else if (mUnit == "°F") {
            return "01"
        }
        return "00"
    }

    /**
     * Linear map of a temperature onto 0..100 over the left range, truncated toward zero. With
     * -22..10, -6 maps to 16*100/32 = 50. A setpoint outside the range gives progress outside
     * 0..100, which the SeekBar clamps when it is assigned.
     */
    private fun getSetProgress(inTemp: Int): Int {
        return ((inTemp - mTempMin) * 100f / (mTempMax - mTempMin)).toInt()
    }

    /**
     * Same mapping over the right range.
     */
    private fun getSetProgressRight(inTemp: Int): Int {
        return ((inTemp - mTempMinRight) * 100f / (mTempMaxRight - mTempMinRight)).toInt()
    }

    /**
     * Inverse of getSetProgress. Float.toInt truncates toward zero, so with -22..10, progress 1
     * gives -21.68, which becomes -21 rather than -22.
     */
    private fun getTemperatureFromProgress(progress: Int): Int {
        return ((mTempMax - mTempMin) * progress / 100f + mTempMin).toInt()
    }

    /**
     * Inverse of getSetProgressRight, with the same truncation.
     */
    private fun getTemperatureFromProgressRight(progress: Int): Int {
        return ((mTempMaxRight - mTempMinRight) * progress / 100f + mTempMinRight).toInt()
    }

    /**
     * Picks a message and title from the raw code. Codes 119 to 127 each have their own entry, for
     * example 119 gives "F2" and 120 gives "F3". 32767 and 32766 reuse the entries of 127 and 126,
     * and anything else falls back to the ntc_error message with "F1". Only firmware eight and
     * nine show the title; other versions get an empty one. A new dialog is built and stored on
     * each call.
     */
    private fun showTemperatureNTCDialog(type: Int) {
        var msg = getString(R.string.ntc_error)
        val title: String = when (type) {
            127 -> {
                "F1"
            }
            126 -> {
                msg = getString(R.string.error_compressinfo)
                "F2~F8"
            }
            120 -> {
                msg = getString(R.string.error_elect_c)
                "F3"
            }
            121 -> {
                msg = getString(R.string.error_electb)
                "F4"
            }
            122 -> {
                msg = getString(R.string.error_electa)
                "F5"
            }
            123 -> {
                msg = getString(R.string.error_elect9)
                "F6"
            }
            124 -> {
                msg = getString(R.string.error_elect8)
                "F7"
            }
            125 -> {
                msg = getString(R.string.error_elect)
                "F8"
            }
            119 -> {
                msg = getString(R.string.error_compress)
                "F2"
            }
            32767 -> {
                "F1"
            }
            32766 -> {
                msg = getString(R.string.error_compressinfo)
                "F2~F8"
            }
            else -> {
                "F1"
            }
        }
        if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_EIGHT || BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_NINE) {
            mPromptDialog = PromptDialog(this).setDialogTitle(title).setContent(msg).setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog?, view: View) {
                    dialog?.dismiss()
                }
            })
            mPromptDialog?.show()
        } else {
            mPromptDialog = PromptDialog(this).setDialogTitle("").setContent(msg).setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                override fun onClick(dialog: Dialog?, view: View) {
                    dialog?.dismiss()
                }
            })
            mPromptDialog?.show()
        }
    }

}
