/*
 * Runs the control screen for a Bluetooth cooler and keeps its temperature, power, mode and
 * battery display in step with the device. On each resume, initData binds the activity to the
 * shared presenter and asks it to read. Every read result and notification is handed, with the
 * activity itself, to parseReadDataProxy; the public set... methods update the cached values,
 * limits and views from device values. User taps and seek bar drags turn a set point in the shown
 * unit into a hex command string and write it through the presenter. The shared state is mUnit,
 * the current limits and the Celsius/Fahrenheit pairs, where -100 marks a value not yet known.
 */
package com.lordelix.refrigerator.module.ble

import android.app.Dialog
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.module.MySeekBar
import com.lordelix.refrigerator.module.ble.event.BleDisconnectEvent
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.getCMax
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMaxBig as CMaxBig
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMaxSmall as CMaxSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMaxV6 as CMaxV6
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMaxV8 as CMaxV8
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMaxV9 as CMaxV9
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.getCMin
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMinBig as CMinBig
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMinSmall as CMinSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMinV6 as CMinV6
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMinV8 as CMinV8
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.cMinV9 as CMinV9
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.getFMax
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMaxBig as FMaxBig
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMaxSmall as FMaxSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMaxV6 as FMaxV6
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMaxV8 as FMaxV8
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMaxV9 as FMaxV9
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.getFMin
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMinBig as FMinBig
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMinSmall as FMinSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMinV6 as FMinV6
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMinV8 as FMinV8
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.fMinV9 as FMinV9
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.TYPE_BOTH
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.TYPE_LEFT
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.TYPE_RIGHT
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_EIGHT
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_FIVE
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_FOUR
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_NINE
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_ONE
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_SEVEN
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_SIX
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_THREE
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.VERSION_TWO
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.WORK_MODE_HOT
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.byteToHexProxy
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.mBoxType
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.mFirmVersion
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.mWorkMode
import com.lordelix.refrigerator.module.ble.helper.BleNewSevenVersionHelper.parseReadDataProxy
import com.lordelix.refrigerator.module.ble.helper.BleVersionHelper
import com.lordelix.refrigerator.module.ble.mvp.BleContract
import com.lordelix.refrigerator.module.ble.mvp.BlePresenter
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.PromptDialog
import com.lordelix.refrigerator.widget.SP

import org.greenrobot.eventbus.Subscribe

/**
 * The activity is its own click listener for the buttons and the power icon, and its own presenter
 * view, so presenter callbacks land in the overrides below.
 */
class BleNewSevenMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Comes from the "mode" preference. setColdMode writes 0, 1, 3 or 4 there. In onClick, 1
     * blocks the up and down buttons, and in initData it picks the greyed button images.
     */
    var set_mode = 0
    var mBlePresenter: BlePresenter? = null
    var mySeekBar: MySeekBar? = null
    /**
     * Must be exactly "°C" or "°F". Every unit branch compares against these strings, and any
     * other text falls to the Celsius path.
     */
    var mUnit: String = "°C"
    /**
     * The left limits in the current unit. The defaults match setTemperatureUnit(0), and each
     * setTemperatureUnit variant replaces them together with mUnit.
     */
    var mTempMin = -22
    var mTempMax = 10
    /**
     * The right limits. Only getSetProgressRight and getTemperatureFromProgressRight read them.
     */
    var mTempMinRight = -22
    var mTempMaxRight = 10
    /**
     * -100 means no reading yet. With this value the up button computes -99 and the down button
     * -101, and both fail the range checks in onClick, so nothing is sent before the first
     * reading.
     */
    var mLeftActualTempC: Int = -100
    var mLeftSetTempC: Int = -100
    var mLeftActualTempF: Int = -100
    var mLeftSetTempF: Int = -100
    var mRightActualTempC: Int = -100
    var mRightSetTempC: Int = -100
    var mRightActualTempF: Int = -100
    var mRightSetTempF: Int = -100
    /**
     * Starts at 2, which onClick ignores. The power icon does nothing until setdeviceOff stores 0
     * (off) or 1 (on).
     */
    var deviceOff = 2
    /**
     * setTemAlarm and showTemperatureNTCDialog share this field. The second dismisses the dialog
     * held here before it opens a new one.
     */
    var mPromptDialog: PromptDialog? = null
    override fun layoutId(): Int {
        return R.layout.ble_activity_main_seven_battery
    }

    /**
     * onResume calls this every time, so the title, button images, click listeners, presenter view
     * and a fresh read are all redone when the screen returns.
     */
    override fun initData() {
        snmToolbar = findViewById(R.id.snmtoolbar)
        findViewById<TextView>(R.id.set_tel).text = ""
        // The name of the chosen device is stored under "onclickble". Its alias is stored under
        // that name as the key. The default "no" means no alias, and then the title stays as it
        // is.
        val deviceName: Any? =
            SP.getInstance()?.GetData(BaseApplication.getInstance(), "onclickble", "no")
        val alias: Any? =
            SP.getInstance()?.GetData(BaseApplication.getInstance(), deviceName.toString(), "no")
        set_mode = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0) as Int
        if ("no" != alias) {
            snmToolbar?.setTitle(alias.toString())
        }


        if (set_mode != 1) { // 普通模式 和 艾克摩 模式 都可以设温度
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
            findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j)
            findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja)
        } else {
            findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
            findViewById<Button>(R.id.button_down).setBackgroundResource(R.mipmap.new_set_j_dis)
            findViewById<Button>(R.id.button_up).setBackgroundResource(R.mipmap.new_set_ja_dis)
        }

        mySeekBar = findViewById(R.id.mySeekBar)
        mIsUserEventBus = true
        mBlePresenter = BleOperateManager.instance.getBleScanPresenter()
        // With no presenter there is no read and no callbacks, and every later write is skipped.
        mBlePresenter?.let {
            // The view is set before read so that the read result reaches onReadSuccess here.
            mBlePresenter!!.setView(this)
            mBlePresenter!!.read()
        }
        initClick()
    }

    fun onDetachView() {
        mBlePresenter?.onDetachView()
    }

    /**
     * Each outgoing command passes through here. When the presenter is null, the command is logged
     * and then dropped.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData",cmd)
        mBlePresenter?.write(cmd)
    }

    /**
     * Set only by setColdModeV6. It chooses between the two write paths in writeDataHotV6.
     */
    var mCurrentIsEcoMode: Boolean = false
    /**
     * On version six in eco mode, the cold-mode command from BleUtils and cmd are both given to
     * writeOneDelayOther with 100 as the delay. In every other case cmd goes straight to
     * writeData.
     */
    private fun writeDataHotV6(cmd: String) {  //增加延迟的WriteData
        CarLog.e("writeDataHotV6",cmd)
        if (mFirmVersion == VERSION_SIX && mCurrentIsEcoMode) {
            mBlePresenter?.writeOneDelayOther(BleUtils.BLE_SET_BATTERY_COLD_MODE_M,cmd, 100)
        } else {
            writeData(cmd)
        }
    }

    private fun initClick() {
        findViewById<Button>(R.id.button_down).setOnClickListener(this)
        findViewById<Button>(R.id.button_up).setOnClickListener(this)
        findViewById<ImageView>(R.id.set_power_off).setOnClickListener(this)
        // Dragging only converts progress into a temperature. The value is saved and sent once,
        // when the touch ends. Example with limits -22..10: progress 50 gives 32 * 50 / 100 - 22 =
        // -6.
        mySeekBar!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            // Holds the value from the last onProgressChange. It is 0 until the first change
            // arrives.
            var temperature: Int = 0
            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgress(progress)
            }


            override fun onStopTrackingTouch(progress: Int) {
                // Shares the "setT" key with setLeftTemperature, which overwrites it on each
                // refresh from the device.
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "setT", temperature)
                gotosetTem(temperature)
            }

        })

    }

    override fun onToolbarRightIcon(view: View) {
        super.onToolbarRightIcon(view)
    }

    /**
     * Up and down step the left set point by one degree in the shown unit. They start from the
     * cached C or F value, not from the seek bar.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_up ->  // 升温-增加
                if (set_mode != 1) {
                    val upSetValue = if (mUnit == "°F") {
                        mLeftSetTempF + 1
                    } else {
                        mLeftSetTempC + 1
                    }
                    // Both limits are inclusive. With °C limits -22..10 and a set point of 10, up
                    // gives 11, which is rejected.
                    if (upSetValue in mTempMin..mTempMax) {
                        // The seek bar is moved first, so it shows the new value before the
                        // command goes out.
                        mySeekBar?.setProgress(upSetValue, getSetProgress(upSetValue))
                        gotosetTem(upSetValue)
                    }
                }

            R.id.button_down ->  //冰
                if (set_mode != 1) {
                    val downSetValue = if (mUnit == "°F") {
                        mLeftSetTempF - 1
                    } else {
                        mLeftSetTempC - 1
                    }
                    // Only the lower limit is checked here. At -22 °C, down gives -23, and nothing
                    // is sent.
                    if (downSetValue >= mTempMin) {
                        mySeekBar?.setProgress(downSetValue, getSetProgress(downSetValue))
                        gotosetTem(downSetValue)
                    }
                }

            // When on (1), a tap sends "0600", shows the off icon and locks the seek bar. When off
            // (0), it sends "0601" and unlocks it. The local state flips right away, without
            // waiting for a reply.
            R.id.set_power_off ->  //关机
                if (deviceOff == 1) {
                    writeData("0600")
                    findViewById<ImageView>(R.id.set_power_off).setImageResource(R.mipmap.new_pwoe_of)
                    deviceOff = 0
                    mySeekBar?.setTouch(false)
                } else if (deviceOff == 0) {
                    writeData("0601")
                    findViewById<ImageView>(R.id.set_power_off).setImageResource(R.mipmap.new_powe)
                    deviceOff = 1
                    mySeekBar?.setTouch(true)
                }
        }
    }

    /**
     * Lets the power state come from outside. onClick reacts only to 0 and 1.
     */
    fun setdeviceOff(setoff: Int) {
        deviceOff = setoff
    }

    /**
     * Builds "03" + left hex + unit code, where the unit code is "00" for °C and "01" for °F. For
     * versions one to four, the cached right set point in the same unit goes between them, so the
     * right side is resent unchanged. Any version outside one to nine leaves cmd as just "03".
     */
    private fun gotosetTem(upSetValue: Int) { //冰
        var setValueRightHex = "00"
        val setValueLeftHex = byteToHexProxy(upSetValue)
        if (mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR) {
            val savedRightTemp = if (mUnit == "°F") {
                mRightSetTempF
            } else {
                mRightSetTempC
            }
            setValueRightHex = byteToHexProxy(savedRightTemp)
        }
        val realTemperatureUnit = getTemperatureUnit(mUnit)
        var cmd = "03"
        if (mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR) {
            cmd = "03$setValueLeftHex$setValueRightHex$realTemperatureUnit"
        } else if (mFirmVersion == VERSION_FIVE || mFirmVersion == VERSION_SIX
            || mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE || mFirmVersion == VERSION_SEVEN) {
            cmd = "03$setValueLeftHex$realTemperatureUnit"
        }
        // The command is written before the cache is updated. Passing -100 as the actual value
        // together with the default isSetActual=false leaves the actual readings as they are.
        writeData(cmd)
        // Both fields follow the new set point, which is in the unit on screen.
        setLeftFourTemperature(-100, upSetValue, if (mUnit == "°F") 1 else 0)
    }

    /**
     * Builds the command that switches the unit. In °C it sends the Fahrenheit set point with
     * "01"; otherwise it sends the Celsius set point with "00". Each value is clamped to the big
     * range first, and the right side to the small range.
     */
    private fun clickChangeUnit() {
        var setValueRight = "00"
        var realTemperatureUnit = "00"
        var tempRight: String? = null
        // The Celsius clamp is the default. It is replaced below when the target unit is
        // Fahrenheit.
        var tempLeft = when {
            mLeftSetTempC < CMinBig -> CMinBig
            mLeftSetTempC > CMaxBig -> CMaxBig
            else -> mLeftSetTempC
        }
        if (mUnit == "°C") {
            tempLeft = when {
                mLeftSetTempF < FMinBig -> FMinBig
                mLeftSetTempF > FMaxBig -> FMaxBig
                else -> mLeftSetTempF
            }
            realTemperatureUnit = "01"
        }
        val setValueLeft = byteToHexProxy(tempLeft)
        if (mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR) {
            var setTemperatureRight = when {
                mRightSetTempC < CMinSmall -> CMinSmall
                mRightSetTempC > CMaxSmall -> CMaxSmall
                else -> mRightSetTempC
            }
            if (mUnit == "°C") {
                setTemperatureRight = when {
                    mRightSetTempF < FMinSmall -> FMinSmall
                    mRightSetTempF > FMaxSmall -> FMaxSmall
                    else -> mRightSetTempF
                }
            }
            setValueRight = byteToHexProxy(setTemperatureRight)
            tempRight = setValueRight
        }
        // Versions one to four get left, right and unit. Five, six, eight and nine get left and
        // unit. Seven and unknown versions get an empty string, which is still passed to
        // writeData.
        val mCommand = if (mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR) {
            "03$setValueLeft$tempRight$realTemperatureUnit"
        } else if (mFirmVersion == VERSION_FIVE || mFirmVersion == VERSION_SIX
            || mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE) {
            "03$setValueLeft$realTemperatureUnit"
        } else {
            ""
        }
        writeData(mCommand)
    }

    override fun onHindLoadingDialog() {
        hideLoadingDialog()
    }

    override fun onNotifySuccess() {
    }

    override fun onNotifyFailure(msg: String?) {
    }

    /**
     * Read results and notifications (onCharacteristicChanged) go through the same parser. It
     * receives this activity so it can call the set... methods.
     */
    override fun onReadSuccess(data: ByteArray?) {
        parseReadDataProxy(data, this)
    }

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
    }

    override fun onReadFailure(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    override fun onWriteFailure(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    /**
     * A delayed disconnect that succeeds and one that fails both detach the view and close the
     * screen.
     */
    override fun onFinishDelayByDisConnectSuccess() {
        onDetachView()
        finish()
    }

    override fun onFinishDelayByDisConnectFailed() {
        onDetachView()
        finish()
    }

    override fun onShowLoadingDialog() {
    }

    override fun onCharacteristicChanged(data: ByteArray) {
        parseReadDataProxy(data, this)
    }

    /**
     * The screen closes here only if bleDisConnect(true) returns true. Otherwise it stays open.
     */
    override fun onToolbarLeftClick(view: View) {
        if (mBlePresenter?.bleDisConnect(true) == true) {
            onDetachView()
            finish()
        }
    }

    /**
     * Back is always consumed by returning true, so the default back handling never runs. The
     * screen closes only when bleDisConnect(true) returns true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (mBlePresenter?.bleDisConnect(true) == true) {
                    onDetachView()
                    finish()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Both an active and a passive disconnect detach the presenter view and close the screen. Only
     * the log text differs.
     */
    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        if (event.isActiveDisConnected) {
            CarLog.e(" onDisConnected 蓝牙连接主动断开")
        } else {
            CarLog.e(" onDisConnected 蓝牙连接断开")
        }
        onDetachView()
        finish()
    }

    /**
     * Keeps the Celsius and Fahrenheit values in step using integer arithmetic. Example: 4 °C
     * gives 36 / 5 = 7, plus 32, so 39 °F. 39 °F gives 7 * 5 / 9 = 3 °C, so a round trip can drift
     * by a degree. A set value of -100, or an inUnit other than 0 or 1, leaves the set pair
     * unchanged.
     */
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) { //这个要传过来
            // The actual value has no -100 check. With isSetActual true, -100 °C is stored as -100
            // * 9 / 5 + 32 = -148 °F.
            mLeftActualTempC = actualT
            mLeftActualTempF = actualT * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> if (setT != -100) {
                mLeftSetTempC = setT
                mLeftSetTempF = setT * 9 / 5 + 32
            }
            1 -> if (setT != -100) {
                mLeftSetTempF = setT
                mLeftSetTempC = (setT - 32) * 5 / 9
            }
        }
        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }

    /**
     * Same conversion and -100 rule as setLeftFourTemperature, applied to the right-hand fields.
     */
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) { //这个要传过来
            mRightActualTempC = actualT
            mRightActualTempF = actualT * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> if (setT != -100) {
                mRightSetTempC = setT
                mRightSetTempF = setT * 9 / 5 + 32
            }
            1 -> if (setT != -100) {
                mRightSetTempF = setT
                mRightSetTempC = (setT - 32) * 5 / 9
            }
        } // else 则为不变
        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF = $mRightSetTempF")
    }

    /**
     * Only version five hides the left temperature text. It is made invisible, not gone, so the
     * layout keeps its space.
     */
    fun setUIDifferent() {
        if (mFirmVersion == VERSION_FIVE) {
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
        }
    }

    /**
     * Sets fixed limits for both sides. Values other than 0 or 1 change nothing. Views are not
     * refreshed here; setLeftTemperature does that.
     */
    fun setTemperatureUnit(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
            }
        }
    }

    /**
     * The limits come from the helper's getCMax, getCMin, getFMax and getFMin, and both sides
     * share them.
     */
    fun setTemperatureUnitV2(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = getCMax()
                mTempMin = getCMin()
                mTempMaxRight = getCMax()
                mTempMinRight = getCMin()
            }
            1 -> {
                mUnit = "°F"
                mTempMax = getFMax()
                mTempMin = getFMin()
                mTempMaxRight = getFMax()
                mTempMinRight = getFMin()
            }
        }
    }


    /**
     * The only variant with different limits per side: the big range on the left and the small
     * range on the right, the same ranges clickChangeUnit clamps to.
     */
    fun setTemperatureUnitV4(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxBig
                mTempMin = CMinBig
                mTempMaxRight = CMaxSmall
                mTempMinRight = CMinSmall
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxBig
                mTempMin = FMinBig
                mTempMaxRight = FMaxSmall
                mTempMinRight = FMinSmall
            }
        }
    }

    /**
     * Both sides use the version six range for the chosen unit.
     */
    fun setTemperatureUnitV6(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV6
                mTempMin = CMinV6
                mTempMaxRight = CMaxV6
                mTempMinRight = CMinV6
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV6
                mTempMin = FMinV6
                mTempMaxRight = FMaxV6
                mTempMinRight = FMinV6
            }
        }
    }

    /**
     * Both sides use the version eight range for the chosen unit.
     */
    fun setTemperatureUnitV8(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV8
                mTempMin = CMinV8
                mTempMaxRight = CMaxV8
                mTempMinRight = CMinV8
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV8
                mTempMin = FMinV8
                mTempMaxRight = FMaxV8
                mTempMinRight = FMinV8
            }
        }
    }

    /**
     * Uses the same fixed numbers as setTemperatureUnit.
     */
    fun setTemperatureUnitV7(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
            }
        }
    }

    /**
     * Both sides use the version nine range for the chosen unit.
     */
    fun setTemperatureUnitV9(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = CMaxV9
                mTempMin = CMinV9
                mTempMaxRight = CMaxV9
                mTempMinRight = CMinV9
            }
            1 -> {
                mUnit = "°F"
                mTempMax = FMaxV9
                mTempMin = FMinV9
                mTempMaxRight = FMaxV9
                mTempMinRight = FMinV9
            }
        }
    }

    /**
     * Redraws the left side from the cached pair that matches mUnit. It then stores the set point,
     * unit and limits in preferences, so it should run after a unit setter and
     * setLeftFourTemperature.
     */
    fun setLeftTemperature() {
        var actualT = mLeftActualTempC
        var setT = mLeftSetTempC
        if (mUnit == "°F") {
            actualT = mLeftActualTempF
            setT = mLeftSetTempF
        }
        // Example with -22..10 °C: set 4 gives (26 * 100 / 32) = 81.25, so progress 81. An unknown
        // set point of -100 gives -243.
        mySeekBar?.setProgress(setT, getSetProgress(setT))
        findViewById<TextView>(R.id.tv_left_min).text = mTempMin.toString() + mUnit
        findViewById<TextView>(R.id.tv_left_max).text = mTempMax.toString() + mUnit
        // The Celsius actual value is checked against the codes 119 to 127, 32766 and 32767, even
        // when °F is shown. A match shows the fault dialog instead of a temperature.
        if (mLeftActualTempC == 127 || mLeftActualTempC == 126 || mLeftActualTempC == 32767 || mLeftActualTempC == 32766
            || mLeftActualTempC == 120 || mLeftActualTempC == 121
            || mLeftActualTempC == 122 || mLeftActualTempC == 123 || mLeftActualTempC == 124 || mLeftActualTempC == 125|| mLeftActualTempC == 119) {
            CarLog.e("当前温度或故障码2",mLeftActualTempC.toString())
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            findViewById<TextView>(R.id.tv_leftwd).text = actualT.toString() + mUnit
        }

        // Written on every refresh. This replaces any value that onStopTrackingTouch saved under
        // "setT".
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", setT)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMin", mTempMin)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "mTempMax", mTempMax)

    }

    fun setRightTemperature() {
    }
    fun setVersion(){

    }
    /**
     * Shows the prompt only when the "temalarm" preference equals the string "true" and the device
     * reports 1. Each call creates a new dialog in mPromptDialog.
     */
    fun setTemAlarm(temAlarm: Int) {
        if ("true" == SP.getInstance()?.GetData(BaseApplication.getInstance(), "temalarm", "false") && temAlarm == 1) {
            mPromptDialog = PromptDialog(this)
                .setDialogTitle(R.string.common_dialog_title)
                .setContent(R.string.new_set_page_alarm_ts)
                .setNeutralButton(R.string.common_sure, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?, view: View) {
                        dialog?.dismiss()
                    }
                })
            mPromptDialog?.show()
        }
    }

    /**
     * Mode 1 locks the seek bar and forces the set points to 4 °C, or -18 °C on the right for
     * version four, then redraws. Modes 0, 3 and 4 unlock the seek bar. Other values change
     * nothing, and the mode is saved for initData.
     */
    fun setColdMode(mode: Int) {
        Log.e("===================", mode.toString())
        when (mode) {
            0 -> { //普通模式
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            }
            1 -> { //ECO模式
                mySeekBar!!.setTouch(false)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                setLeftFourTemperature(-100,4,0)
                // This test reads BleVersionHelper.mFirmVersion, not the BleNewSevenVersionHelper
                // value used everywhere else in this class.
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100,-18,0)
                } else {
                    setRightFourTemperature(-100,4,0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)
                setLeftTemperature()
            }
            3 -> {
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.GONE
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 3)
            }
            4 -> {
                mySeekBar!!.setTouch(true)
                findViewById<TextView>(R.id.set_tel_unit).visibility = View.VISIBLE
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 4)
            }
        }
    }

    /**
     * Turns clickability and the background of the unit switch on or off together.
     */
    private fun setChangeUnitEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_change_unit).isClickable = enable
        if (enable) {
            findViewById<TextView>(R.id.tv_change_unit).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
        } else {
            findViewById<TextView>(R.id.tv_change_unit)
                .setBackgroundResource(R.drawable.common_main_bg_color_30_bg_100)
        }
    }

    fun setCharge(charge: Int) {
        // A charge of 0 hides the battery display and moves the readout layout. Values outside
        // 0..100 change nothing. A charge in 1..100 shows the battery display again.
        if (charge in 1..100) findViewById<LinearLayout>(R.id.layout_voltage).visibility = View.VISIBLE
        // setMargins takes pixels, so the readout moves by raw pixels, not dp.
        if (charge == 0) { //取消显示电量
            findViewById<LinearLayout>(R.id.layout_voltage).visibility = View.GONE
            val layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(230, 100, 0, 0)
            findViewById<LinearLayout>(R.id.tv_layout_dq).layoutParams = layoutParams
        } else if (charge in 1..20) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_y)
        } else if (charge in 21..40) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_r)
        } else if (charge in 41..60) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_s)
        } else if (charge in 61..80) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
        } else if (charge in 81..100) {
            findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
        }
    }

    /**
     * On version six in hot work mode the value is forced to 0, so eco is never applied while
     * heating. Eco sets mCurrentIsEcoMode, which changes the write path in writeDataHotV6, and
     * forces the set points as setColdMode does. Values other than 0 or 1 change nothing.
     */
    fun setColdModeV6(mode: Int) {
        val modeTemp = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) {
            0
        } else {
            mode
        }
        when (modeTemp) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature()
            }
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                setLeftFourTemperature(-100,4,0)
                if (mFirmVersion == VERSION_FOUR) {
                    setRightFourTemperature(-100,-18,0)
                } else {
                    setRightFourTemperature(-100,4,0)
                }
                setLeftTemperature()
                setRightTemperature()
            }
        }
    }

    /**
     * Device levels 0, 1 and 2 are stored under "voltage" as 1, 2 and 3. Other levels leave the
     * stored value alone.
     */
    fun setSaveLevel(level: Int) {
        when (level) {
            0 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 1)
            }
            1 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 2)
            }
            2 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "voltage", 3)
            }
        }
    }

    /**
     * Expects an Android visibility constant (VISIBLE, INVISIBLE or GONE), passed through
     * unchanged.
     */
    fun setRightSeekBarVisible(visible: Int) {
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }

    /**
     *  enable array
     *  1.   普通模式 enable BOX_TYPE_BOTH BOX_TYPE_LEFT BOX_TYPE_RIGHT
     *  2。  ecm     disable
     */
    private fun enableSetTemperature(enable: Boolean = true) {
        if (enable) {
            when (mBoxType) {
                TYPE_BOTH, TYPE_LEFT -> {
                }
                TYPE_RIGHT -> {
                }
                else -> {
                }
            }
        } else {
            when (mBoxType) {
                TYPE_BOTH, TYPE_LEFT -> {
                }
                TYPE_RIGHT -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * 获取 写入温度单位 标志码，转成十六进制字符串
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        // Maps mUnit to the unit byte: "01" for °F, and "00" for °C or any other text.
        return when (mUnit) {
            "°C" -> {
                "00"
            }
            "°F" -> {
                "01"
            }
            else -> {
                "00"
            }
        }
    }

    /**
     * 计算写入 seek bar 位置
     */
    private fun getSetProgress(setT: Int): Int {
        // Turns a set point into 0..100 progress with float math and truncates. Values outside the
        // limits give progress below 0 or above 100.
        return ((setT - mTempMin) * 100.0F / (mTempMax - mTempMin)).toInt()
    }

    /**
     * 计算写入 seek bar 位置
     */
    private fun getSetProgressRight(setT: Int): Int {
        // Same mapping as getSetProgress, using the right limits.
        return ((setT - mTempMinRight) * 100.0F / (mTempMaxRight - mTempMinRight)).toInt()
    }

    /**
     * 计算 seek bar 得到的位置 对应的 温度 边界值
     */
    private fun getTemperatureFromProgress(progress: Int): Int {
        // Inverse of getSetProgress, truncated toward zero. With -22..10, progress 34 gives 10.88
        // - 22 = -11.12, so -11. Since -11 maps back to 34, the two agree at this point.
        return ((mTempMax - mTempMin) * progress / 100.0F + mTempMin).toInt()
    }

    /**
     * Same as getTemperatureFromProgress, using the right limits.
     */
    private fun getTemperatureFromProgressRight(progress: Int): Int {
        return ((mTempMaxRight - mTempMinRight) * progress / 100.0F + mTempMinRight).toInt()
    }


    /**
     * Each code gets a message and a label: 119 to 125 map to F2 to F8, and 126 and 32766 share
     * "F2~F8". The codes 127 and 32767 have no case, so they keep the default ntc_error message
     * and "F1".
     */
    private fun showTemperatureNTCDialog(type: Int) {
        var msg = getString(R.string.ntc_error)
        var msgNum = "F1"
        when (type) {
            119 -> {
                msg = getString(R.string.error_compress)
                msgNum = "F2"
            }
            120 -> {
                msg = getString(R.string.error_elect_c)
                msgNum = "F3"
            }
            121 -> {
                msg = getString(R.string.error_electb)
                msgNum = "F4"
            }
            122 -> {
                msg = getString(R.string.error_electa)
                msgNum = "F5"
            }
            123 -> {
                msg = getString(R.string.error_elect9)
                msgNum = "F6"
            }
            124 -> {
                msg = getString(R.string.error_elect8)
                msgNum = "F7"
            }
            125 -> {
                msg = getString(R.string.error_elect)
                msgNum = "F8"
            }
            126 -> {
                msg = getString(R.string.error_compressinfo)
                msgNum = "F2~F8"
            }
            32766 -> {
                msg = getString(R.string.error_compressinfo)
                msgNum = "F2~F8"
            }
        }
        // The code label replaces the temperature text, so it stays on screen until
        // setLeftTemperature gets a normal reading.
        findViewById<TextView>(R.id.tv_leftwd).text = msgNum
        // A dialog still open from an earlier refresh is closed, so they do not stack.
        mPromptDialog?.dismiss()
        // Versions eight and nine and all other versions get a dialog built with the same title,
        // content and button.
        if (mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE) {
            mPromptDialog = PromptDialog(this)
                .setDialogTitle(msgNum)
                .setContent(msg)
                .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?, view: View) {
                        dialog?.dismiss()
                    }
                })
            mPromptDialog?.show()
        } else {
            mPromptDialog = PromptDialog(this)
                .setDialogTitle(msgNum)
                .setContent(msg)
                .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?, view: View) {
                        dialog?.dismiss()
                    }
                })
            mPromptDialog?.show()
        }
    }

    /**
     * initData runs on every resume, so the presenter is re-bound and a new read is sent each time
     * the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
