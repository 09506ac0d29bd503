/*
 * Drives the Wi-Fi control screen for two temperature zones, left and right, over a shared TCP
 * client. It registers itself as the client's callback, asks for running data on start, and turns
 * slider drags and button taps into hex command strings sent through writeData. Incoming frames
 * are handed on the UI thread to WifiVersionHelper, which in turn calls the public setters here
 * for temperatures, unit, charge, modes, box type and version. Each zone's set and actual
 * temperatures are kept in both Celsius and Fahrenheit, with -100 meaning no value, and the
 * refresh methods pick the pair that matches mUnit. Leaving the screen or losing the connection
 * clears the callback before the activity finishes.
 */
package com.lordelix.refrigerator.module.wifi

import android.app.Dialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.refrigerator.CommonContants
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.module.ble.BleHighSetActivity
import com.lordelix.refrigerator.module.wifi.utils.WifiCmdUtils
import com.lordelix.refrigerator.module.wifi.utils.WifiVersionHelper
import com.lordelix.refrigerator.netty.NettyCallback
import com.lordelix.refrigerator.netty.NettyTcpClient
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.utils.StringUtils
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.PromptDialog
import kotlinx.android.synthetic.main.wifi_activity_main.*

/**
 * Wifi 主页面，该页面使用的是BaseActivity 非MVP架构.
 *
 */
class WifiMainActivity : BaseActivity(),View.OnClickListener,NettyCallback {

    /**  Temperature Unit C/F */
    var mUnit = "°C"
    /**  本地临时记录当前模式 */
    var mCurrentIsEcoMode = false
    // Slider range for the left zone in the current unit. setTemperatureUnit and
    // setTemperatureUnitV4 replace it, and the progress conversions divide by max minus min, so
    // the two must differ.
    var mTempMin = -22
    var mTempMax = 10
    // Slider range for the right zone, kept separately because the V4 path gives the two zones
    // different limits.
    var mTempMinRight = -22
    var mTempMaxRight = 10

    /** 用于处理上报的四个温度，-100 表示无效值 */
    var mLeftActualTempC = -100
    var mLeftSetTempC = -100
    // The Fahrenheit copies are derived from the Celsius values, or the reverse, by integer
    // arithmetic in setLeftFourTemperature, so for example 4°C is stored as 39°F.
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100

    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100
    var mRightSetTempF = -100

    /**  错误弹框  */
    var mPromptDialog: PromptDialog? = null

    override fun layoutId(): Int {
        return R.layout.wifi_activity_main
    }

    /**  返回箭头点击  */
    override fun onToolbarLeftClick(view: View) {
        // Closes the shared socket, then replaces this activity as the client's callback before
        // finishing.
        NettyTcpClient.instance.disConnectSocket()
        onDetachView()
        finish()
    }

    /**  键盘按键监听  */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here so it takes the same disconnect-and-detach path as the toolbar
        // arrow instead of the default finish.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                NettyTcpClient.instance.disConnectSocket()
                onDetachView()
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onDetachView() {
        // Sets the singleton client's callback to null; every exit path in this class calls it
        // before finish.
        NettyTcpClient.instance.changeCallback(null)
    }

    override fun initData() {
        snmToolbar = snmtoolbar
        // Shows version 1 until setVersion fills in the firmware version held by
        // WifiVersionHelper.
        tv_version.text = String.format(StringUtils.getString(R.string.version),"","1")

        // 机型  默认为左箱
        WifiVersionHelper.mBoxType = WifiVersionHelper.TYPE_LEFT
        // The box type must be set before setBoxControl, which highlights a box button and enables
        // sliders from it. TYPE_LEFT leaves the right slider disabled until setBoxControl runs
        // again with another type.
        setBoxControl()

        // The callback is registered before the running-data request is written, so the reply has
        // a receiver.
        NettyTcpClient.instance.changeCallback(this)
        writeData(WifiCmdUtils.TYPE_RUNNING_DATA)

        initClick()
    }

    /**
     *  写数据
     */
    private fun writeData(cmd: String) {
        // Passes the raw command through WifiCmdUtils before logging and writing it. Callers pass
        // only the command body, such as 0500, or 03 followed by two temperatures and a unit code.
        val wifiCmd = WifiCmdUtils.getWifiCmd(cmd)
        CarLog.e("writeData",wifiCmd)
        NettyTcpClient.instance.write(wifiCmd)
    }

    private fun initClick() {
        tv_high_set.setOnClickListener(this)
        tv_change_unit.setOnClickListener(this)
        tv_mode_l.setOnClickListener(this)
        tv_mode_m.setOnClickListener(this)
        tv_mode_h.setOnClickListener(this)
        tv_mode_cold.setOnClickListener(this)
        tv_mode_save.setOnClickListener(this)
        tv_box_both.setOnClickListener(this)
        tv_box_left.setOnClickListener(this)
        tv_box_right.setOnClickListener(this)

        // Each slider keeps the last temperature derived from its progress. The value updates on
        // every change, including progress set by setLeftTemperature, but the label only changes
        // while the user is dragging.
        seek_bar_left.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            /** 是否已拖动 */
            var isTracking = false
            var temperature = 0

            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                temperature = getTemperatureFromProgress(progress)
                if (isTracking) {
                    tv_leftsettitle.text = String.format(getString(R.string.main_left_set_temp),temperature.toString(),mUnit)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                isTracking = true
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                isTracking = false

                // The command carries both zones, so the right zone's stored set temperature is
                // resent unchanged next to the new left value, in the unit currently shown: 03,
                // then the left byte, the right byte and the unit code.
                val left = WifiVersionHelper.byteToHexProxy(temperature)

                // 右侧设置温度跟随当前单位
                val rightTemp = if (mUnit == "°F") mRightSetTempF else mRightSetTempC
                val right = WifiVersionHelper.byteToHexProxy(rightTemp)
                val temperatureUnit  = getTemperatureUnit()
                writeData("03$left$right$temperatureUnit")
            }
        })

        seek_bar_right.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            /** 是否已拖动 */
            var isTracking = false
            var temperature = 0

            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                temperature = getTemperatureFromProgressRight(progress)

                if (isTracking) {
                    tv_rightsettitle.text = String.format(getString(R.string.main_right_set_temp),temperature.toString(),mUnit)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                isTracking = true
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                isTracking = false

                // 左侧设置温度跟随当前单位
                val leftTemp = if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC
                val left = WifiVersionHelper.byteToHexProxy(leftTemp)
                val right = WifiVersionHelper.byteToHexProxy(temperature)

                val temperatureUnit  = getTemperatureUnit()
                writeData("03$left$right$temperatureUnit")
            }
        })
    }

    // Mode, box and level buttons only send a command. The highlighted button changes when
    // setColdMode, setBoxControl or setSaveLevel is called afterwards.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_high_set -> {
                // Passes the current unit string on to the advanced settings screen.
                startActivity(Intent(this, BleHighSetActivity::class.java).putExtra(CommonContants.BLE_SET_ACTIVITY_KEY_UNIT, mUnit))
            }

            //切换为机械压缩机
            R.id.tv_mode_cold -> {
                writeData("0500")
            }

            //切换为节能压缩机
            R.id.tv_mode_save -> {
                writeData("0501")
            }

            //切换摄氏度或者华氏度
            R.id.tv_change_unit -> {
                clickChangeUnit()
            }

            //切换为双开机型
            R.id.tv_box_both -> {
                writeData("0600")
            }

            //切换为开单机左箱
            R.id.tv_box_left -> {
                writeData("0601")
            }

            //切换为开单机右箱
            R.id.tv_box_right -> {
                writeData("0602")
            }

            //节能模式设置为L
            R.id.tv_mode_l -> {
                writeData("0400")
            }

            //节能模式设置为M
            R.id.tv_mode_m -> {
                writeData("0401")
            }

            //节能模式设置为h
            R.id.tv_mode_h -> {
                writeData("0402")
            }
        }
    }

    /**
     * 点击摄氏度华氏度变换
     */
    private fun clickChangeUnit() {
        // 区分一下大小温区与小温区
        // 变换 设置温度单位指令 为摄氏度时
        var unitCmd = "00"
        // The Celsius value, clamped to the big-zone limits, is what gets sent with unit code 00
        // when switching from Fahrenheit back to Celsius.
        var tempBig = mLeftSetTempC
        tempBig = if (tempBig < WifiVersionHelper.getCMinBig()) {
            WifiVersionHelper.getCMinBig()
        } else if (tempBig > WifiVersionHelper.getCMaxBig()) {
            WifiVersionHelper.getCMaxBig()
        } else {
            tempBig
        }

        // While Celsius is shown, the command switches to Fahrenheit. The stored Fahrenheit value
        // is therefore clamped to the Fahrenheit limits instead, and the unit code becomes 01.
        if (mUnit == "°C") {
            tempBig = mLeftSetTempF
            // 超出范围则取边界值处理
            tempBig = if (tempBig < WifiVersionHelper.getFMinBig()) {
                WifiVersionHelper.getFMinBig()
            } else if (tempBig > WifiVersionHelper.getFMaxBig()) {
                WifiVersionHelper.getFMaxBig()
            } else {
                tempBig
            }
            // 变换 设置温度单位指令 为华氏度时
            unitCmd = "01"
        }

        // 左大，右小 temp
        val bigTemp = HexUtil.byteToHex(tempBig.toByte())

        // The right zone uses the small-zone limits and is clamped the same way. Both values go
        // into one 03 command with the target unit, so the device receives both set temperatures
        // already in the new unit.
        var tempSmall = mRightSetTempC
        tempSmall = if (tempSmall < WifiVersionHelper.getCMinSmall()) {
            WifiVersionHelper.getCMinSmall()
        } else if (tempSmall > WifiVersionHelper.getCMaxSmall()) {
            WifiVersionHelper.getCMaxSmall()
        } else {
            tempSmall
        }

        if (mUnit == "°C") {
            tempSmall = mRightSetTempF
            tempSmall = if (tempSmall < WifiVersionHelper.getFMinSmall()) {
                WifiVersionHelper.getFMinSmall()
            } else if (tempSmall > WifiVersionHelper.getFMaxSmall()) {
                WifiVersionHelper.getFMaxSmall()
            } else {
                tempSmall
            }
        }

        // toByte keeps only the low eight bits of the clamped value, so a negative temperature
        // such as -18 stays -18 as a signed byte.
        val smallTemp = HexUtil.byteToHex(tempSmall.toByte())
        val cmd = "03$bigTemp$smallTemp$unitCmd"
        writeData(cmd)
    }

    override fun onStartLoading() {
        super.onStartLoading()
        // Every client callback here switches to the UI thread before it touches views or dialogs.
        runOnUiThread {
            showLoadingDialog()
        }
    }

    // A finished write, successful or not, hides the loading dialog shown by onStartLoading.
    override fun onWriteSuccess() {
        super.onWriteSuccess()
        runOnUiThread {
            hideLoadingDialog()
        }
    }

    override fun onWriteFailed() {
        super.onWriteFailed()
        runOnUiThread {
            hideLoadingDialog()
        }
    }

    override fun onChannelRead(readData: ByteArray?) {
        super.onChannelRead(readData)
        runOnUiThread {
            // Non-empty frames that WifiVersionHelper classifies as read data are parsed into the
            // setters of this screen. Anything else, including null or empty data, goes to the
            // write-reply parser and shows a success toast.
            if (readData != null && readData.isNotEmpty() && WifiVersionHelper.wifiReadDataType(readData)) {
                WifiVersionHelper.parseReadDataProxy(readData,this)
            } else {
                WifiVersionHelper.parseWriteDataProxy(readData,this)
                // 指令接口返回信息 成功信息
                ToastUtils.showString(this@WifiMainActivity,R.string.common_success)
            }
        }
    }

    // A failed connection and a disconnect end the screen the same way: toast, detach the
    // callback, dismiss any error dialog so it does not outlive the activity, then finish.
    override fun onConnectFailed() {
        super.onConnectFailed()
        runOnUiThread {
            ToastUtils.showString(this@WifiMainActivity,R.string.common_disconnect)
            onDetachView()
            mPromptDialog?.dismiss()
            finish()
        }
    }

    override fun onDisConnected() {
        super.onDisConnected()
        runOnUiThread {
            ToastUtils.showString(this@WifiMainActivity,R.string.common_disconnect)
            onDetachView()
            mPromptDialog?.dismiss()
            finish()
        }
    }

    /**
     * 左风道设置四个温度
     *
     * @param actualT   实际温度
     * @param setT      设置温度
     * @param inUnit    当前上报的是摄氏度还是华氏度
     * @param isSetActual 是否重新设置实际温度
     */
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        // The actual temperature is replaced only when isSetActual is true. The eco-mode calls
        // pass -100 with the default false, so the reported actual value is kept.
        if (isSetActual) {
            mLeftActualTempC = actualT
            // Integer math truncates toward zero: 4°C gives 36/5 = 7, plus 32 = 39°F.
            mLeftActualTempF = mLeftActualTempC * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                // -100 means no value, so the stored set temperature is kept. An inUnit other than
                // 0 or 1 changes neither set value.
                if (setT != -100) {
                    mLeftSetTempC = setT
                    mLeftSetTempF = mLeftSetTempC * 9 / 5 + 32
                }
            }
            1 -> {
                if (setT != -100) {
                    mLeftSetTempF = setT
                    // The reverse conversion also truncates: 39°F gives 7*5/9 = 3°C, so a round
                    // trip from 4°C reads back as 3.
                    mLeftSetTempC = (mLeftSetTempF - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }

    /**
     * 右风道设置四个温度
     *
     * @param actualT   实际温度
     * @param setT      设置温度
     * @param inUnit    当前上报的是摄氏度还是华氏度
     * @param isSetActual 是否重新设置实际温度
     */
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        // Same rules as the left zone. For example, the eco-mode value -18°C becomes -162/5 = -32,
        // plus 32 = 0°F.
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = mRightActualTempC * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                if (setT != -100) {
                    mRightSetTempC = setT
                    mRightSetTempF = mRightSetTempC * 9 / 5 + 32
                }
            }

            1 -> {
                if (setT != -100) {
                    mRightSetTempF = setT
                    mRightSetTempC = (mRightSetTempF - 32) * 5 / 9
                }
            }
        }

        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF = $mRightSetTempF")
    }

    /**
     * @param unit 当前的单位  0 摄氏度  1华氏度
     */
    fun setTemperatureUnit(unit: Int) {
        // Sets fixed slider limits for both zones, and the button text names the other unit, the
        // one a tap switches to. Other values leave all state unchanged, and no temperature view
        // is refreshed here; setLeftTemperature and setRightTemperature read the new limits.
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22
                tv_change_unit.text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8
                tv_change_unit.text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * V4版温度单位，大小温区温度范围跟随切换，不通用
     */
    fun setTemperatureUnitV4(unit: Int) {
        // Same as setTemperatureUnit, but the limits come from WifiVersionHelper: big-zone limits
        // for the left slider and small-zone limits for the right.
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = WifiVersionHelper.getCMaxBig()
                mTempMin = WifiVersionHelper.getCMinBig()
                mTempMaxRight = WifiVersionHelper.getCMaxSmall()
                mTempMinRight = WifiVersionHelper.getCMinSmall()
                tv_change_unit.text = getString(R.string.main_change_temp_unit_f)
            }
            1 -> {
                mUnit = "°F"
                mTempMax = WifiVersionHelper.getFMaxBig()
                mTempMin = WifiVersionHelper.getFMinBig()
                mTempMaxRight = WifiVersionHelper.getFMaxSmall()
                mTempMinRight = WifiVersionHelper.getFMinSmall()
                tv_change_unit.text = getString(R.string.main_change_temp_unit_c)
            }
        }
    }

    /**
     * 刷新左风道UI
     */
    fun setLeftTemperature() {
        // Picks the Celsius or Fahrenheit pair that matches mUnit, then sets the label, slider
        // position and range text from it.
        var actual = mLeftActualTempC
        var setTemp = mLeftSetTempC

        if (mUnit == "°F") {
            actual = mLeftActualTempF
            setTemp = mLeftSetTempF
        }

        tv_leftsettitle.text = String.format(getString(R.string.main_left_set_temp),setTemp.toString(),mUnit)
        // With the Celsius range -22..10, a set temperature of 4 maps to 26*100/32 = 81.25,
        // truncated to 81.
        seek_bar_left.progress = getSetProgress(setTemp)
        tv_left_min.text = mTempMin.toString() + mUnit
        tv_left_max.text = mTempMax.toString() + mUnit

        // Error codes are checked on the Celsius actual value whatever unit is shown. 127 is
        // always shown as an error; 119 is an error only on firmware versions three and four and
        // is otherwise displayed as a temperature.
        if (mLeftActualTempC == 127) {
            tv_leftwd.text = getString(R.string.error)
            // NTC故障
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            if (mLeftActualTempC == 119) {
                if (WifiVersionHelper.mFirmVersion == WifiVersionHelper.VERSION_THREE || WifiVersionHelper.mFirmVersion == WifiVersionHelper.VERSION_FOUR) {
                    tv_leftwd.text = getString(R.string.error)
                    // 错误时不加单位
                    showTemperatureNTCDialog(mLeftActualTempC)
                } else {
                    tv_leftwd.text = actual.toString() + mUnit
                }
            } else {
                tv_leftwd.text = actual.toString() + mUnit
            }
        }
    }

    /**
     * 刷新右风道UI
     */
    fun setRightTemperature() {
        // Mirror of setLeftTemperature for the right zone, with its own range and the same error
        // codes.
        var actual = mRightActualTempC
        var setTemp = mRightSetTempC

        if (mUnit == "°F") {
            actual = mRightActualTempF
            setTemp = mRightSetTempF
        }

        tv_rightsettitle.text = String.format(getString(R.string.main_right_set_temp),setTemp.toString(),mUnit)
        seek_bar_right.progress = getSetProgressRight(setTemp)
        tv_right_min.text = mTempMinRight.toString() + mUnit
        tv_right_max.text = mTempMaxRight.toString() + mUnit

        if (mRightActualTempC == 127) {
            tv_rightwd.text = getString(R.string.error)
            // NTC故障
            showTemperatureNTCDialog(mRightActualTempC)
        } else {
            if (mRightActualTempC == 119) {
                if (WifiVersionHelper.mFirmVersion == WifiVersionHelper.VERSION_THREE || WifiVersionHelper.mFirmVersion == WifiVersionHelper.VERSION_FOUR) {
                    tv_rightwd.text = getString(R.string.error)
                    // 错误时不加单位
                    showTemperatureNTCDialog(mRightActualTempC)
                } else {
                    tv_rightwd.text = actual.toString() + mUnit
                }
            } else {
                tv_rightwd.text = actual.toString() + mUnit
            }
        }
    }


    fun setVersion() {
        tv_version.text = String.format(
            StringUtils.getString(R.string.version),
            "", WifiVersionHelper.mFirmVersion.toString()
        )
    }

    /**
     * 电量显示
     */
    fun setCharge(charge: Int) {
        // A charge outside 0..100 leaves the icon unchanged but still prints the number.
        when (charge) {
            0 -> tv_voltage.setImageResource(R.mipmap.main_icon_charge_zero)
            in 1..20 -> tv_voltage.setImageResource(R.mipmap.main_icon_charge_one)
            in 21..40 -> tv_voltage.setImageResource(R.mipmap.main_icon_charge_two)
            in 41..60 -> tv_voltage.setImageResource(R.mipmap.main_icon_charge_three)
            in 61..80 -> tv_voltage.setImageResource(R.mipmap.main_icon_charge_four)
            in 81..100 -> tv_voltage.setImageResource(R.mipmap.main_icon_charge_five)
        }
        tv_charge_num.text = charge.toString() + "%"
    }

    /**
     * 制冷单元模式
     */
    fun setColdMode(mode: Int) {
        // Both buttons are reset first, then only the reported mode is highlighted. A mode other
        // than 0 or 1 leaves both plain and the controls as they were.
        tv_mode_cold.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_mode_save.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_mode_cold.setTextColor(resources.getColor(R.color.color_333))
        tv_mode_save.setTextColor(resources.getColor(R.color.color_333))
        when (mode) {
            0 -> {
                mCurrentIsEcoMode = false
                tv_mode_cold.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_mode_cold.setTextColor(resources.getColor(R.color.white))
                // Leaving eco mode re-enables only the sliders that the current box type allows.
                enableSetTemperature(true)
                setChangeUnitEnable(true)
            }

            1 -> {
                // Eco mode pins the set temperatures to 4°C, or -18°C for the right zone on
                // firmware version four. It disables both sliders and refreshes both zones so the
                // pinned values are shown.
                mCurrentIsEcoMode = true
                tv_mode_save.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_mode_save.setTextColor(resources.getColor(R.color.white))

                // 节能模式 禁止设置温度
                enableSetTemperature(false)
                // 节能模式 使用固定的设置温度
                setLeftFourTemperature(-100,4, 0)
                if (WifiVersionHelper.mFirmVersion == WifiVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100,-18, 0)
                } else {
                    setRightFourTemperature(-100,4, 0)
                }
                setLeftTemperature()
                setRightTemperature()

                // 节能模式 禁止切换单位
                setChangeUnitEnable(false)
            }
        }
    }

    /**
     * 节能模式禁止切换单位
     */
    private fun setChangeUnitEnable(enable: Boolean) {
        // Turning clickability off blocks taps on the unit button, and the faded background shows
        // that state.
        tv_change_unit.isClickable = enable
        if (enable) {
            tv_change_unit.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
        } else {
            tv_change_unit.setBackgroundResource(R.drawable.common_main_bg_color_30_bg_100)
        }
    }

    /**
     * 不同机型对应不同按钮显示/
     * 箱机型更新
     */
    fun setBoxControl() {
        // The box selector is revealed on first use and stays visible.
        if (cl_box_type.visibility == View.GONE) {
            cl_box_type.visibility = View.VISIBLE
        }

        tv_box_both.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_box_left.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_box_right.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_box_both.setTextColor(resources.getColor(R.color.color_333))
        tv_box_left.setTextColor(resources.getColor(R.color.color_333))
        tv_box_right.setTextColor(resources.getColor(R.color.color_333))
        // A box type that matches none of the three leaves all buttons plain and the sliders as
        // they were.
        when (WifiVersionHelper.mBoxType) {
            WifiVersionHelper.TYPE_BOTH -> {
                leftEnable(true)
                rightEnable(true)

                tv_box_both.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_box_both.setTextColor(resources.getColor(R.color.white))
            }
            WifiVersionHelper.TYPE_LEFT -> {
                leftEnable(true)
                rightEnable(false)

                tv_box_left.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_box_left.setTextColor(resources.getColor(R.color.white))
            }
            WifiVersionHelper.TYPE_RIGHT -> {
                leftEnable(false)
                rightEnable(true)

                tv_box_right.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_box_right.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    // Enabling restores dark text and the slider; disabling greys the label and range text and
    // blocks dragging.
    private fun leftEnable(enable: Boolean) {
        if (enable) {
            tv_leftsettitle.setTextColor(resources.getColor(R.color.color_333))
            seek_bar_left.isEnabled = true
            tv_left_min.setTextColor(resources.getColor(R.color.color_333))
            tv_left_max.setTextColor(resources.getColor(R.color.color_333))
        } else {
            tv_leftsettitle.setTextColor(resources.getColor(R.color.color_999))
            seek_bar_left.isEnabled = false
            tv_left_min.setTextColor(resources.getColor(R.color.color_999))
            tv_left_max.setTextColor(resources.getColor(R.color.color_999))
        }
    }

    private fun rightEnable(enable: Boolean) {
        if (enable) {
            tv_rightsettitle.setTextColor(resources.getColor(R.color.color_333))
            seek_bar_right.isEnabled = true
            tv_right_min.setTextColor(resources.getColor(R.color.color_333))
            tv_right_max.setTextColor(resources.getColor(R.color.color_333))
        } else {
            tv_rightsettitle.setTextColor(resources.getColor(R.color.color_999))
            seek_bar_right.isEnabled = false
            tv_right_min.setTextColor(resources.getColor(R.color.color_999))
            tv_right_max.setTextColor(resources.getColor(R.color.color_999))
        }
    }

    // Follows the same box-type rules as setBoxControl without touching the box buttons. false
    // disables both zones.
    private fun enableSetTemperature(enable: Boolean = true) {
        // 根据盒子类型来确定是否可点
        if (enable) {
            when {
                WifiVersionHelper.mBoxType == WifiVersionHelper.TYPE_BOTH -> {
                    leftEnable(true)
                    rightEnable(true)
                }
                WifiVersionHelper.mBoxType == WifiVersionHelper.TYPE_LEFT -> {
                    leftEnable(true)
                    rightEnable(false)
                }
                WifiVersionHelper.mBoxType == WifiVersionHelper.TYPE_RIGHT -> {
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
     * 节能档位显示
     */
    fun setSaveLevel(level: Int) {
        tv_mode_l.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_mode_m.setBackgroundResource(R.drawable.common_text_stroke_100_bg)
        tv_mode_h.setBackgroundResource(R.drawable.common_text_stroke_100_bg)

        tv_mode_l.setTextColor(resources.getColor(R.color.color_333))
        tv_mode_m.setTextColor(resources.getColor(R.color.color_333))
        tv_mode_h.setTextColor(resources.getColor(R.color.color_333))

        when (level) {
            0 -> {
                tv_mode_l.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_mode_l.setTextColor(resources.getColor(R.color.white))
            }
            1 -> {
                tv_mode_m.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_mode_m.setTextColor(resources.getColor(R.color.white))
            }
            2 -> {
                tv_mode_h.setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
                tv_mode_h.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * 获取温区的设置温度单位类型，默认摄氏度
     */
    private fun getTemperatureUnit(inUnit: String = mUnit): String {
        // Only the current mUnit decides the code: 00 for Celsius, 01 for Fahrenheit, and 00 for
        // anything else.
        var temperatureUnit = "00"
        when(mUnit) {
            "°C" -> {
                temperatureUnit = "00"
            }
            "°F" -> {
                temperatureUnit = "01"
            }
        }

        return temperatureUnit
    }

    /**
     * 根据用户设置温度，获取seekBar 进度
     */
    private fun getSetProgress(setT: Int): Int {
        return ((setT - mTempMin) * 100f / (mTempMax - mTempMin)).toInt()
    }

    /**
     * 根据用户设置温度，获取seekBar 进度
     * 右风道获取范围
     */
    private fun getSetProgressRight(setT: Int): Int {
        // Divides by the right range, so with -22..10 a value of -18 gives 4*100/32 = 12.5,
        // truncated to 12.
        return ((setT - mTempMinRight) * 100f / (mTempMaxRight - mTempMinRight)).toInt()
    }

    /**
     * 根据滑动进度获取温度
     */
    private fun getTemperatureFromProgress(progress: Int): Int {
        // Inverse of getSetProgress, truncating toward zero: progress 81 gives 32*81/100 - 22 =
        // 3.92, read as 3, and progress 0 gives the minimum.
        return ((mTempMax - mTempMin) * progress / 100f + mTempMin).toInt()
    }

    /**
     * 根据滑动进度获取温度
     * 右
     */
    private fun getTemperatureFromProgressRight(progress: Int): Int {
        // Uses the right zone's range; with -22..10, progress 50 gives 16 - 22 = -6.
        return ((mTempMaxRight - mTempMinRight) * progress / 100f + mTempMinRight).toInt()
    }


    /**
     * 显示 NTC错误/电气错误/压缩机错误 dialog
     */
    private fun showTemperatureNTCDialog(type: Int) {
        // 119 selects the electrical error text, 126 and 32766 the compressor error, and every
        // other code, such as 127, the NTC error.
        val content = when (type) {
            119 -> {
                getString(R.string.error_elect)
            }
            126, 32766 -> {
                getString(R.string.error_compress)
            }
            else -> {
                getString(R.string.ntc_error)
            }
        }

        // The dialog is built once and reused; each call sets the content of the current error.
        if (mPromptDialog == null) {
            mPromptDialog = PromptDialog(this)
                .setDialogTitle("")
                .setContent(content)
                .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?, view: View) {
                        dialog?.dismiss()
                    }
                })
        }
        mPromptDialog?.setContent(content)
        // A dialog that is already on screen only gets its content replaced and is not shown
        // again.
        if (mPromptDialog != null && !mPromptDialog!!.isShowing) {
            mPromptDialog?.show()
        }
    }

}
