/*
 * Runs a Bluetooth temperature-control screen with one set point, shown on a seek bar with up and
 * down buttons, plus the measured temperature, battery level and error dialogs. initData binds
 * this activity to the shared BlePresenter and calls read(). Read results and notifications are
 * passed, together with this activity, to BleNewOneVersionHelper.parseReadDataProxy, and the
 * public set* methods accept decoded values to update the unit, the bounds, the stored
 * Celsius/Fahrenheit pairs and the views. User input becomes a hex command string whose layout
 * depends on BleNewOneVersionHelper.mFirmVersion, and it is written through the presenter. mUnit
 * and the min/max bounds must be set before any progress math or display refresh reads them.
 */
package com.lordelix.refrigerator.module.ble

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.base.kotlin.widget.SnmToolbar
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.module.MySeekBar
import com.lordelix.refrigerator.module.ble.event.BleDisconnectEvent
import com.lordelix.refrigerator.module.ble.helper.BleNewOneVersionHelper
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
 * Implements BleContract.View so presenter callbacks for reads, writes, notifications and delayed
 * disconnects arrive here, and View.OnClickListener for the two temperature buttons.
 */
class BleNewOneMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Bound in initData; initClick dereferences it with !!, so initData must find the view before
     * the listener is attached.
     */
    var mySeekBar: MySeekBar? = null
    /**
     * Compared only as the literal strings "°C" and "°F"; it decides which field of each
     * Celsius/Fahrenheit pair is read and which unit byte is sent.
     */
    var mUnit: String = "°C" //当前温度单位
    /**
     * Left bounds, used by the button limits and by getSetProgress/getTemperatureFromProgress;
     * each setTemperatureUnit* variant overwrites them together with the right bounds.
     */
    var mTempMin = -22 //最小值默认是-22℃
    var mTempMax = 10 //最大值默认是10℃
    var mTempMinRight = -22 //最小值默认是-22℃
    var mTempMaxRight = 10 //最大值默认是10℃

    //左右两侧的实际温度和设置温度（摄氏/华氏）
    var mLeftActualTempC = -100
    /**
     * -100 means "not received yet"; setLeftFourTemperature and setRightFourTemperature treat a
     * setT of -100 as "leave the stored set point alone".
     */
    var mLeftSetTempC = -100
    var mLeftActualTempF = -100
    var mLeftSetTempF = -100
    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100
    var mRightSetTempF = -100
    /**
     * Taken from BleOperateManager rather than created here, so it is shared; onDetachView
     * releases this view from it.
     */
    var mBlePresenter: BlePresenter? = null
    /**
     * Holds only the most recently built dialog; showTemperatureNTCDialog dismisses it before
     * building a new one.
     */
    var mPromptDialog: com.lordelix.refrigerator.widget.PromptDialog? = null

    /**
     * Set by setColdModeV6; on firmware version six it makes writeDataHotV6 send through
     * writeOneDelayOther instead of a plain write.
     */
    var mCurrentIsEcoMode = false


    override fun layoutId(): Int = R.layout.ble_activity_main_one_battery

    override fun onToolbarLeftClick(view: View) {
        // The screen closes here only when bleDisConnect(true) returns true; otherwise it stays
        // open, and the presenter's onFinishDelayByDisConnect* callbacks also detach and finish.
        if(mBlePresenter?.bleDisConnect(true) == true){
            onDetachView()
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed, even when the disconnect call does not return true, so
        // the default back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mBlePresenter?.bleDisConnect(true) == true){
                onDetachView()
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun onDetachView(){
        mBlePresenter?.onDetachView()
    }

    override fun initData() {
        // Stored in the inherited snmToolbar field, which the title lookup below relies on.
        snmToolbar = findViewById(R.id.snmtoolbar) as SnmToolbar
        findViewById<TextView>(R.id.set_tel).text = ""
        //用保存的设备名称作为标题
        val deviceName = SP.getInstance()?.GetData(BaseApplication.getInstance(),"onclickble","no")
        val alias = SP.getInstance()?.GetData(BaseApplication.getInstance(),deviceName.toString(),"no")
        if(!"no".equals(alias)){
            snmToolbar?.setTitle( alias.toString())
        }

        mySeekBar = findViewById(R.id.seek_bar_temperature)
        mIsUserEventBus = true
        // setView is called before read() so that the result of this read is delivered to this
        // activity's callbacks.
        mBlePresenter = BleOperateManager.instance.getBleScanPresenter()
        mBlePresenter?.setView(this)
        mBlePresenter?.read()

        initClick()
    }


    private fun writeData(cmd : String) {
        CarLog.e("writeData",cmd)
        mBlePresenter?.write(cmd)
    }

    /**
     * On version six in eco mode, BleUtils.BLE_SET_BATTERY_COLD_MODE_M, cmd and 100 are handed to
     * the presenter's writeOneDelayOther; in every other case cmd goes out through writeData
     * alone.
     */
    private fun writeDataHotV6(cmd : String) {
        CarLog.e("writeDataHotV6",cmd)
        if((BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SIX) && mCurrentIsEcoMode){
            mBlePresenter?.writeOneDelayOther(BleUtils.BLE_SET_BATTERY_COLD_MODE_M,cmd,100)
        }else{
            writeData(cmd)
        }
    }


    private fun initClick() {
        findViewById<Button>(R.id.button_down).setOnClickListener(this)
        findViewById<Button>(R.id.button_up).setOnClickListener(this)

        // temperature keeps the last value computed from onProgressChange, starting at 0, and is
        // sent only when the finger lifts, so dragging produces a single write.
        mySeekBar!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature: Int = 0
            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgress(progress)
            }

            override fun onStopTrackingTouch(progress: Int) {
                // The released value is stored under "setT" before the command is sent;
                // setLeftTemperature later overwrites the same key with the value the device
                // reports.
                SP.getInstance()?.PutData(BaseApplication.getInstance(),"setT",temperature)
                gotosetTem(temperature)
            }
        })
    }

    override fun onToolbarRightIcon(view: View) {
        super.onToolbarRightIcon(view)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_up -> {
                //增加温度
                var upsetValue = if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC
                upsetValue++
                if (upsetValue > mTempMax) {
                    mPromptDialog = PromptDialog(this).setDialogTitle("提示")
                            .setContent("温度已达上限")
                            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog?, view: View) {
                                    dialog?.dismiss()
                                }
                            })
                    mPromptDialog?.show()
                } else {
                    // The seek bar is moved before the write so the display matches the value
                    // being sent.
                    mySeekBar?.setProgress(upsetValue,getSetProgress(upsetValue))
                    gotosetTem(upsetValue)

                }

            }

            R.id.button_down -> {
                //减少温度
                var downsetValue = if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC
                downsetValue--
                if (downsetValue < mTempMin) {
                    mPromptDialog = PromptDialog(this).setDialogTitle("提示")
                            .setContent("温度已达下限")
                            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog?, view: View) {
                                    dialog?.dismiss()
                                }
                            })
                    mPromptDialog?.show()
                } else {
                    mySeekBar?.setProgress(downsetValue,getSetProgress(downsetValue))
                    gotosetTem(downsetValue)
                }
            }
        }
    }

    //发送设置温度指令：03 + 温度 + 单位，一至四代多带右侧温度
    private fun gotosetTem(upsetValue: Int) {
        val cmd: String
        // For versions one to four the command is "03", the left value, the right set point in the
        // current unit, then the unit code. For versions five to nine it is "03", the left value
        // and the unit code. Each value is converted with BleNewOneVersionHelper.byteToHexProxy,
        // and the unit code comes from getTemperatureUnit ("00" for °C, "01" for °F).
        val upsetValueStr = BleNewOneVersionHelper.byteToHexProxy(upsetValue)
        val stringBuilder = StringBuilder()
        stringBuilder.append("03")
        if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_ONE
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_TWO
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_THREE
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FOUR) {
            val rightSetStr = BleNewOneVersionHelper.byteToHexProxy(if (mUnit == "°F") mRightSetTempF else mRightSetTempC)
            stringBuilder.append(upsetValueStr)
            stringBuilder.append(rightSetStr)
            stringBuilder.append(getTemperatureUnit())
        } else if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FIVE
                ||BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SIX
                ||BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_EIGHT
                ||BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_NINE
                ||BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SEVEN) {
            stringBuilder.append(upsetValueStr)
            stringBuilder.append(getTemperatureUnit())
        }
        // For a version outside both lists the builder holds only "03", and that is what gets
        // written.
        cmd = stringBuilder.toString()
        writeData(cmd)

        // Both fields follow the new set point, which is in the unit on screen.
        setLeftFourTemperature(-100, upsetValue, if (mUnit == "°F") 1 else 0)
    }
    /**
     * 点击切换单位
     */
    private fun clickChangeUnit() {
        // Builds a command that switches to the other unit, sending the stored set point in the
        // target unit, clamped to that unit's range. When mUnit is °C the unit code is "01" and
        // the Fahrenheit value is clamped to getFMinBig..getFMaxBig; otherwise the unit code is
        // "00" and the Celsius value is clamped to getCMinBig..getCMaxBig. mUnit itself is not
        // changed here.
        var upsetValue = mLeftSetTempC
        if(upsetValue<BleNewOneVersionHelper.getCMinBig()){
            upsetValue = BleNewOneVersionHelper.getCMinBig()
        }else if(upsetValue>BleNewOneVersionHelper.getCMaxBig()){
            upsetValue = BleNewOneVersionHelper.getCMaxBig()
        }
        var upsetValue1 = "00"
        if(mUnit == "°C"){
            upsetValue1 = "01"
            upsetValue = mLeftSetTempF
            if(upsetValue<BleNewOneVersionHelper.getFMinBig()){
                upsetValue = BleNewOneVersionHelper.getFMinBig()
            }else if(upsetValue>BleNewOneVersionHelper.getFMaxBig()){
                upsetValue = BleNewOneVersionHelper.getFMaxBig()
            }
        }

        val upsetValueStr = BleNewOneVersionHelper.byteToHexProxy(upsetValue)
        val stringBuilder = StringBuilder()
        if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_ONE
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_TWO
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_THREE
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FOUR) {
            // On versions one to four, the right set point is clamped the same way against the
            // Small limits and placed between the left value and the unit code.
            var upsetValue2 = mRightSetTempC
            if(upsetValue2<BleNewOneVersionHelper.getCMinSmall()){
                upsetValue2 = BleNewOneVersionHelper.getCMinSmall()
            }else if(upsetValue2>BleNewOneVersionHelper.getCMaxSmall()){
                upsetValue2 = BleNewOneVersionHelper.getCMaxSmall()
            }
            if(mUnit == "°C"){
                upsetValue2 = mRightSetTempF
                if(upsetValue2<BleNewOneVersionHelper.getFMinSmall()){
                    upsetValue2 = BleNewOneVersionHelper.getFMinSmall()
                }else if(upsetValue2>BleNewOneVersionHelper.getFMaxSmall()){
                    upsetValue2 = BleNewOneVersionHelper.getFMaxSmall()
                }
            }
            val rightSetStr = BleNewOneVersionHelper.byteToHexProxy(upsetValue2)
            stringBuilder.append("03")
            stringBuilder.append(upsetValueStr)
            stringBuilder.append(rightSetStr)
            stringBuilder.append(upsetValue1)
        } else if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FIVE
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SIX
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_EIGHT
                || BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_NINE) {
            stringBuilder.append("03")
            stringBuilder.append(upsetValueStr)
            stringBuilder.append(upsetValue1)
        }
        val cmd = stringBuilder.toString()
        writeData(cmd)
    }

    override fun onHindLoadingDialog() {
        hideLoadingDialog()
    }

    /**
     * Read results and notifications both go to the same parser along with this activity, so they
     * update the screen through one path.
     */
    override fun onReadSuccess(data: ByteArray?) {
        BleNewOneVersionHelper.parseReadDataProxy(data, this)
    }

    override fun onReadFailure(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    override fun onShowLoadingDialog() {
    }

    override fun onNotifySuccess() {
    }

    override fun onNotifyFailure(msg: String?) {
    }

    /**
     * Shows a success toast on every write callback; the current/total chunk counts are not
     * checked.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        ToastUtils.showString(this, R.string.common_success)
    }

    override fun onWriteFailure(msg: String?) {
        ToastUtils.showString(this, msg)
    }

    /**
     * The delayed-disconnect success and failure callbacks both end the screen the same way.
     */
    override fun onFinishDelayByDisConnectSuccess() {
        onDetachView()
        finish()
    }

    override fun onFinishDelayByDisConnectFailed() {
        onDetachView()
        finish()
    }

    override fun onCharacteristicChanged(data: ByteArray) {
        BleNewOneVersionHelper.parseReadDataProxy(data, this)
    }

    /**
     * An active disconnect only logs, because the back and toolbar handlers that request it finish
     * the screen themselves. Any other disconnect detaches the presenter view and closes the
     * screen.
     */
    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        if (event.isActiveDisConnected) {
            CarLog.e(" onDisConnected 蓝牙连接主动断开")
        } else {
            CarLog.e(" onDisConnected 蓝牙连接断开")
            onDetachView()
            finish()
        }
    }


    fun setVersion() {
    }

    //获取前后厢温度单位 0是摄氏度，1是华氏度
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

    //二代获取前后厢温度单位 0是摄氏度，1是华氏度
    fun setTemperatureUnitV2(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                // Same shape as setTemperatureUnit, but both sides take the bounds from
                // BleNewOneVersionHelper getCMin/getCMax or getFMin/getFMax.
                mTempMax = BleNewOneVersionHelper.getCMax()
                mTempMin = BleNewOneVersionHelper.getCMin()
                mTempMaxRight = BleNewOneVersionHelper.getCMax()
                mTempMinRight = BleNewOneVersionHelper.getCMin()
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewOneVersionHelper.getFMax()
                mTempMin = BleNewOneVersionHelper.getFMin()
                mTempMaxRight = BleNewOneVersionHelper.getFMax()
                mTempMinRight = BleNewOneVersionHelper.getFMin()
            }
        }
    }

    //四代获取前后厢温度单位 0是摄氏度，1是华氏度
    fun setTemperatureUnitV4(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                // The only variant that gives the two sides different bounds: the Big limits go to
                // the left pair, which the buttons and seek bar use, and the Small limits go to
                // the right pair.
                mTempMax = BleNewOneVersionHelper.getCMaxBig()
                mTempMin = BleNewOneVersionHelper.getCMinBig()
                mTempMaxRight = BleNewOneVersionHelper.getCMaxSmall()
                mTempMinRight = BleNewOneVersionHelper.getCMinSmall()
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewOneVersionHelper.getFMaxBig()
                mTempMin = BleNewOneVersionHelper.getFMinBig()
                mTempMaxRight = BleNewOneVersionHelper.getFMaxSmall()
                mTempMinRight = BleNewOneVersionHelper.getFMinSmall()
            }
        }
    }

    //六代获取前后厢温度单位 0是摄氏度，1是华氏度
    fun setTemperatureUnitV6(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                // The V6, V8 and V9 variants differ only in which per-version helper getters
                // supply the bounds for both sides. V7 uses the same fixed literals as
                // setTemperatureUnit.
                mTempMax = BleNewOneVersionHelper.getCMaxV6()
                mTempMin = BleNewOneVersionHelper.getCMinV6()
                mTempMaxRight = BleNewOneVersionHelper.getCMaxV6()
                mTempMinRight = BleNewOneVersionHelper.getCMinV6()
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewOneVersionHelper.getFMaxV6()
                mTempMin = BleNewOneVersionHelper.getFMinV6()
                mTempMaxRight = BleNewOneVersionHelper.getFMaxV6()
                mTempMinRight = BleNewOneVersionHelper.getFMinV6()
            }
        }
    }

    //八代获取前后厢温度单位 0是摄氏度，1是华氏度
    fun setTemperatureUnitV8(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewOneVersionHelper.getCMaxV8()
                mTempMin = BleNewOneVersionHelper.getCMinV8()
                mTempMaxRight = BleNewOneVersionHelper.getCMaxV8()
                mTempMinRight = BleNewOneVersionHelper.getCMinV8()
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewOneVersionHelper.getFMaxV8()
                mTempMin = BleNewOneVersionHelper.getFMinV8()
                mTempMaxRight = BleNewOneVersionHelper.getFMaxV8()
                mTempMinRight = BleNewOneVersionHelper.getFMinV8()
            }
        }
    }

    //七代获取前后厢温度单位 0是摄氏度，1是华氏度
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

    //九代获取前后厢温度单位 0是摄氏度，1是华氏度
    fun setTemperatureUnitV9(unit: Int) {
        when (unit) {
            0 -> {
                mUnit = "°C"
                mTempMax = BleNewOneVersionHelper.getCMaxV9()
                mTempMin = BleNewOneVersionHelper.getCMinV9()
                mTempMaxRight = BleNewOneVersionHelper.getCMaxV9()
                mTempMinRight = BleNewOneVersionHelper.getCMinV9()
            }
            1 -> {
                mUnit = "°F"
                mTempMax = BleNewOneVersionHelper.getFMaxV9()
                mTempMin = BleNewOneVersionHelper.getFMinV9()
                mTempMaxRight = BleNewOneVersionHelper.getFMaxV9()
                mTempMinRight = BleNewOneVersionHelper.getFMinV9()
            }
        }
    }

    //左侧温度换算并保存摄氏/华氏两种值，inUnit 0是摄氏度，1是华氏度
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) {
            mLeftActualTempC = actualT
            // The actual temperature is always taken as Celsius and is stored only when
            // isSetActual is true, which is why callers that change only the set point pass -100
            // here.
            mLeftActualTempF = actualT * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                if (setT != -100) {
                    mLeftSetTempC = setT
                    mLeftSetTempF = (setT * 9 / 5 + 32)
                }
            }
            1 -> {
                if (setT != -100) {
                    mLeftSetTempF = setT
                    // An inUnit other than 0 or 1 leaves both set fields untouched, and the log
                    // line still prints the existing values.
                    mLeftSetTempC = ((setT - 32) * 5 / 9)
                }
            }
        }
        CarLog.e("four temperature is actualC = $mLeftActualTempC actualF = $mLeftActualTempF setC = $mLeftSetTempC setF = $mLeftSetTempF")
    }

    //右侧温度换算并保存摄氏/华氏两种值，inUnit 0是摄氏度，1是华氏度
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = actualT * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {
                if (setT != -100) {
                    mRightSetTempC = setT
                    mRightSetTempF = (setT * 9 / 5 + 32)
                }
            }
            1 -> {
                if (setT != -100) {
                    mRightSetTempF = setT
                    mRightSetTempC = ((setT - 32) * 5 / 9)
                }
            }
        }
        CarLog.e("four temperature is actualC = $mRightActualTempC actualF = $mRightActualTempF setC = $mRightSetTempC setF = $mRightSetTempF")
    }

    //根据版本的不同设置UI
    fun setUIDifferent() {
        if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FIVE) {
            // INVISIBLE hides the actual temperature text on version five but keeps its layout
            // space, so neighbouring views do not shift.
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
        }
    }



    //左温控温度设置
    @SuppressLint("SetTextI18n")
    fun setLeftTemperature() {
        // Refreshes the left display from the stored pairs, picking the Fahrenheit fields only
        // when mUnit is "°F". The seek bar, range labels and persisted "mTempMin", "mTempMax",
        // "setT" and "setunit" all follow from the current state, so the unit and bounds should be
        // set before this runs.
        var actualT = mLeftActualTempC
        var setT = mLeftSetTempC
        if(mUnit == "°F"){
            actualT = mLeftActualTempF
            setT = mLeftSetTempF
        }
        mySeekBar?.setProgress(setT,getSetProgress(setT))
        findViewById<TextView>(R.id.tv_left_min).text = "$mTempMin$mUnit"
        findViewById<TextView>(R.id.tv_left_max).text = "$mTempMax$mUnit"
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"mTempMin",mTempMin)
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"mTempMax",mTempMax)

        //实际温度判断显示
        if (mLeftActualTempC == 0x7F ||
                mLeftActualTempC == 0x7E ||
                mLeftActualTempC == 0x7FFF ||
                mLeftActualTempC == 0x7FFE ||
                mLeftActualTempC == 0x78 ||
                mLeftActualTempC == 0x79 ||
                mLeftActualTempC == 0x7A ||
                mLeftActualTempC == 0x7B ||
                mLeftActualTempC == 0x7C ||
                mLeftActualTempC == 0x7D ||
                mLeftActualTempC == 0x77)
        {
            // Entered when the Celsius actual field equals one of the codes listed above; the
            // Celsius field is checked even while Fahrenheit is shown. The text is replaced by the
            // error string, and showTemperatureNTCDialog picks the message from the same code.
            findViewById<TextView>(R.id.tv_leftwd).text = (getString(R.string.error))
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            // Non-error values are shown as the chosen actual value with the unit suffix, for
            // example "-5°C".
            findViewById<TextView>(R.id.tv_leftwd).text = actualT.toString() + mUnit
        }

        SP.getInstance()?.PutData(BaseApplication.getInstance(),"setT",setT)
        SP.getInstance()?.PutData(BaseApplication.getInstance(),"setunit",mUnit)

    }

    //设置模式
    fun setColdMode(mode: Int) {
        // Mode 0 only records "mode" = 0. Mode 1 forces the set points to 4°C on the left and, on
        // the right, -18°C for version four or 4°C otherwise, records "mode" = 1 and redraws the
        // left side. Any other mode does nothing.
        when (mode) {
            0 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(),"mode",0)
            }
            1 -> {
                setLeftFourTemperature(-100, 4, 0)
                if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(),"mode",1)
                setLeftTemperature()
            }
        }
    }

    /**
     * Enables or disables the unit switch and swaps its background to match.
     */
    private fun setChangeUnitEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_change_unit).isClickable = enable
        if (enable) {
            findViewById<TextView>(R.id.tv_change_unit).setBackgroundResource(R.drawable.common_main_bg_color_bg_100)
        } else {
            findViewById<TextView>(R.id.tv_change_unit).setBackgroundResource(R.drawable.common_main_bg_color_30_bg_100)
        }
    }

    //设置充电状态
    fun setCharge(charge: Int) {
        // 0 hides the voltage block and gives tv_layout_dq wrap-content params with left and top
        // margins of 230 and 100 pixels. Values 1..100 pick an icon by bands of twenty (for
        // example 55 selects new_v_s), while values below 0 or above 100 show the block without
        // changing the icon.
        if(charge==0){
            findViewById<LinearLayout>(R.id.layout_voltage).visibility = View.GONE
            val lp2 = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp2.setMargins(230, 100, 0, 0)
            findViewById<LinearLayout>(R.id.tv_layout_dq).layoutParams = lp2
        }else{
            findViewById<LinearLayout>(R.id.layout_voltage).visibility = View.VISIBLE
            if (1 <= charge && charge < 21) {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_y)
            } else if (21 <= charge && charge < 41) {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_r)
            } else if (41 <= charge && charge < 61) {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_s)
            } else if (61 <= charge && charge < 81) {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
            } else if (81 <= charge && charge < 101) {
                findViewById<ImageView>(R.id.tv_voltage).setImageResource(R.mipmap.new_v_m)
            }
        }
    }

    //设置六代ECO模式，模式是0是制冷，1是ECO
    fun setColdModeV6(w : Int) {
        var mode = w
        // On version six in hot work mode, a request for eco mode (1) is treated as mode 0, so the
        // eco flag stays false.
        if(BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_SIX && BleNewOneVersionHelper.mWorkMode == BleNewOneVersionHelper.WORK_MODE_HOT){
            mode = 0
        }
        when (mode) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature()
            }
            // Eco mode sets the flag used by writeDataHotV6, forces the same set points as
            // setColdMode, and redraws both sides without writing anything to the device.
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                setLeftFourTemperature(-100, 4, 0)
                if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)
                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                setLeftTemperature()
                setRightTemperature()
            }
        }
    }

    //设置右侧SeekBar的可见性
    fun setRightSeekBarVisible(visible: Int) {
        // The argument is passed straight to setVisibility, so callers must use View.VISIBLE,
        // INVISIBLE or GONE.
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }


    private fun enableSetTemperature(b :Boolean = true) {
        if (b && BleNewOneVersionHelper.mBoxType != BleNewOneVersionHelper.TYPE_BOTH
                && BleNewOneVersionHelper.mBoxType != BleNewOneVersionHelper.TYPE_LEFT
                && BleNewOneVersionHelper.mBoxType != BleNewOneVersionHelper.TYPE_RIGHT) {

        }
    }

    //根据当前的设置单位判断是摄氏度还是华氏度
    private fun getTemperatureUnit(inUnit : String = mUnit): String {
        // Any mUnit value other than "°F" yields the Celsius code "00".
        return when(mUnit){
            "°C" -> "00"
            "°F" -> "01"
            else -> "00"
        }
    }

    // 根据控温度范围设置进度条的进度
    private fun getSetProgress(setT: Int): Int {
        // Maps a set point linearly onto 0..100 within the left bounds and truncates. Example:
        // with -22..10, setT = 4 gives (4+22)*100/32 = 81.25, so the progress is 81.
        return (((setT - mTempMin)) * 100f / (mTempMax - mTempMin)).toInt()
    }
    private fun getSetProgressRight(setT: Int): Int {
        return (((setT - mTempMinRight)) * 100f / (mTempMaxRight - mTempMinRight)).toInt()
    }

    //进度条滑动转化为温度
    private fun getTemperatureFromProgress(progress: Int): Int {
        // Inverse of getSetProgress with truncation toward zero. Example: progress 81 in -22..10
        // gives 32*81/100 - 22 = 3.92, so the result is 3. A position set from 4 therefore reads
        // back as 3 once the bar is dragged.
        return ((mTempMax - mTempMin) * progress / 100f + mTempMin).toInt()
    }
    private fun getTemperatureFromProgressRight(progress: Int): Int {
        return ((mTempMaxRight - mTempMinRight) * progress / 100f + mTempMinRight).toInt()
    }

    //显示温控错误框
    private fun showTemperatureNTCDialog(type: Int) {
        var content: String
        var title: String

        // Maps each error code to a message and a title: 0x77..0x7D go to F2..F8 in order, 0x7E
        // and 0x7FFE share the F2~F8 message, and every other code, including 0x7F and 0x7FFF,
        // falls through to the F1 sensor message.
        when (type) {
            0x7FFE -> {
                content = getString(R.string.error_compressinfo)
                title = "F2~F8"
            }
            0x77 -> {
                content = getString(R.string.error_compress)
                title = "F2"
            }
            0x78 -> {
                content = getString(R.string.error_elect_c)
                title = "F3"
            }
            0x79 -> {
                content = getString(R.string.error_electb)
                title = "F4"
            }
            0x7A -> {
                content = getString(R.string.error_electa)
                title = "F5"
            }
            0x7B -> {
                content = getString(R.string.error_elect9)
                title = "F6"
            }
            0x7C -> {
                content = getString(R.string.error_elect8)
                title = "F7"
            }
            0x7D -> {
                content = getString(R.string.error_elect)
                title = "F8"
            }
            0x7E -> {
                content = getString(R.string.error_compressinfo)
                title = "F2~F8"
            }
            else -> {
                content = getString(R.string.ntc_error)
                title = "F1"
            }
        }

        // A dialog still open from an earlier refresh is closed, so they do not stack.
        mPromptDialog?.dismiss()
        // Only versions eight and nine show the F-code title; every other version shows the same
        // message under an empty title.
        if (BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_EIGHT ||
                BleNewOneVersionHelper.mFirmVersion == BleNewOneVersionHelper.VERSION_NINE) {
            mPromptDialog = PromptDialog(this).setDialogTitle(title)
                    .setContent(content)
                    .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                        override fun onClick(dialog: Dialog?, view: View) {
                            dialog?.dismiss()
                        }
                    })
            mPromptDialog?.show()
        } else {
            mPromptDialog = PromptDialog(this).setDialogTitle("")
                    .setContent(content)
                    .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                        override fun onClick(dialog: Dialog?, view: View) {
                            dialog?.dismiss()
                        }
                    })
            mPromptDialog?.show()
        }
    }

    fun setRightTemperature() {

    }

    override fun onResume() {
        super.onResume()
        // initData runs again on every resume, so the title, the presenter view binding, a new
        // read() and the click listeners are all set up again each time the screen returns to the
        // foreground.
        initData()
    }
}
