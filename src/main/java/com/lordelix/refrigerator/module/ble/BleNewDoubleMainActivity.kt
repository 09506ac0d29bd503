/*
 * Runs the control screen for a BLE refrigerator with two compartments. It shows each side's set
 * and actual temperature and sends set-point, box-type and unit commands as hex strings through a
 * shared BlePresenter. initData runs on every onResume: it takes the presenter from
 * BleOperateManager, registers this activity as its view and requests a read. Read replies and
 * characteristic notifications go to BleNewDoubleVersionHelper.parseReadDataProxy together with
 * this activity, so the helper can call the public setters here. Those setters fill the shared
 * fields: unit, per-side ranges, and set and actual temperatures. The button and slider handlers
 * read those fields to build the next command and write the new value back only after sending it.
 */
package com.lordelix.refrigerator.module.ble

import android.graphics.Color
import android.app.Dialog
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordelix.base.kotlin.base.BaseActivity
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.base.kotlin.widget.SnmToolbar
import com.lordelix.refrigerator.R
import com.lordelix.refrigerator.component.BleOperateManager
import com.lordelix.refrigerator.module.MySeekBar
import com.lordelix.refrigerator.module.ble.event.BleDisconnectEvent
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMax as CMax
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMaxBig as CMaxBig
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMaxSmall as CMaxSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMaxV6 as CMaxV6
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMaxV8 as CMaxV8
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMaxV9 as CMaxV9
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMin as CMin
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMinBig as CMinBig
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMinSmall as CMinSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMinV6 as CMinV6
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMinV8 as CMinV8
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.cMinV9 as CMinV9
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMax as FMax
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMaxBig as FMaxBig
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMaxSmall as FMaxSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMaxV6 as FMaxV6
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMaxV8 as FMaxV8
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMaxV9 as FMaxV9
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMin as FMin
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMinBig as FMinBig
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMinSmall as FMinSmall
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMinV6 as FMinV6
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMinV8 as FMinV8
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.fMinV9 as FMinV9
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.TYPE_BOTH
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.TYPE_LEFT
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.TYPE_RIGHT
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_EIGHT
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_FIVE
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_FOUR
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_NINE
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_ONE
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_SIX
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_THREE
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.VERSION_TWO
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.WORK_MODE_HOT
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.byteToHexProxy
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.mBoxType
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.mFirmVersion
import com.lordelix.refrigerator.module.ble.helper.BleNewDoubleVersionHelper.mWorkMode
import com.lordelix.refrigerator.module.ble.helper.BleVersionHelper
import com.lordelix.refrigerator.module.ble.mvp.BleContract
import com.lordelix.refrigerator.module.ble.mvp.BlePresenter
import com.lordelix.refrigerator.utils.BleUtils
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.ToastUtils
import com.lordelix.refrigerator.widget.PromptDialog
import com.lordelix.refrigerator.widget.SP

import org.greenrobot.eventbus.Subscribe

//双通双节温
class BleNewDoubleMainActivity : BaseActivity(), View.OnClickListener, BleContract.View {

    /**
     * Left slider. Its progress is a 0–100 percentage mapped linearly onto mTempMin..mTempMax by
     * getSetProgress and getTemperatureFromProgress.
     */
    var mySeekBar_left: MySeekBar? = null
    /**
     * Right slider, mapped the same way onto mTempMinRight..mTempMaxRight by the "Right" variants
     * of the mapping methods.
     */
    var mySeekBar_right: MySeekBar? = null
    /**
     * Reassigned by every prompt this activity builds, so it only ever refers to the most recently
     * created dialog.
     */
    var mPromptDialog: PromptDialog? = null

    /**
     * Compared as the exact strings "°C" and "°F" throughout. Any other value selects the Celsius
     * fields, and getTemperatureUnit sends "00".
     */
    var mUnit = "°C"//当前单位摄氏度
    /**
     * Left bounds in the current unit. The setTemperatureUnit* methods rewrite them whenever the
     * unit changes, and the left +/- buttons refuse any value outside mTempMin..mTempMax.
     */
    var mTempMin = -22//默认摄氏度最小值为-22
    var mTempMax = 10//默认摄氏度最大值为10

    /**
     * Right bounds in the current unit, checked by the right +/- buttons and used by
     * getSetProgressRight. setTemperatureUnitV4 gives them values different from the left side.
     */
    var mTempMinRight = -22//int 默认摄氏度最小值为-22
    var mTempMaxRight = 10//int 默认摄氏度最大值为10


    /**
     * -100 means no value has been received yet. Each side keeps both a Celsius and a Fahrenheit
     * copy, so a unit switch only changes which copy is read.
     */
    var mLeftActualTempC = -100
    var mLeftSetTempC = -100
    var mLeftActualTempF = -100//默认华氏度当前温度
    var mLeftSetTempF = -100

    /**
     * Right-side counterparts of the left fields, with the same -100 meaning and the same
     * dual-unit copies, filled by setRightFourTemperature.
     */
    var mRightActualTempC = -100
    var mRightSetTempC = -100
    var mRightActualTempF = -100//默认华氏度当前温度
    var mRightSetTempF = -100

    /**
     * Set only by setColdModeV6. When it is true on firmware six, writeDataHotV6 sends the
     * cold-mode command ahead of its own command.
     */
    var mCurrentIsEcoMode = false

    /**
     * The back key is always consumed here, so the base class never handles it. The screen closes
     * only when the presenter accepts the disconnect.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBlePresenter != null) {
                // If bleDisConnect(true) returns false, the activity stays open. The
                // onFinishDelayByDisConnect callbacks below also detach and finish, so either path
                // closes it.
                if (mBlePresenter!!.bleDisConnect(true)) {
                    onDetachView()
                    finish()
                }

            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called before every finish in this class, so the shared presenter drops its reference to
     * this view before the activity goes away.
     */
    fun onDetachView() {
        if (mBlePresenter != null) {
            mBlePresenter!!.onDetachView()
        }
    }
    /**
     * Toolbar back arrow, following the same rule as the back key: finish only after
     * bleDisConnect(true) returns true.
     */
    override fun onToolbarLeftClick(view: View) {
        if (mBlePresenter != null) {
            if (mBlePresenter!!.bleDisConnect(true)) {
                onDetachView()
                finish()
            }
        }
    }

    /**
     * Called from onResume, so every return to the screen rebinds the presenter, re-requests a
     * read and reattaches all listeners.
     */
    override fun initData() {

        snmToolbar = findViewById<SnmToolbar>(R.id.snmtoolbar)
        // Two SP lookups. The key "onclickble" yields the selected device name, and that name is
        // then the key for a user alias. "no" is the not-found default, so the toolbar title
        // changes only when an alias was saved.
        val deviceName = SP.getInstance()?.GetData(BaseApplication.getInstance(), "onclickble", "no")
        val alias = SP.getInstance()?.GetData(BaseApplication.getInstance(), deviceName.toString(), "no")
        if (!"no".equals(alias)) {
            this.snmToolbar?.setTitle(alias.toString())
        }

        mySeekBar_left = this.findViewById(R.id.seekbar_left)
        mySeekBar_right = this.findViewById(R.id.seekbar_right)

        // Inherited flag set before the presenter is wired. The @Subscribe method below only
        // receives BleDisconnectEvent if this activity is registered with EventBus.
        mIsUserEventBus = true
        // The presenter is a shared instance held by BleOperateManager. setView(this) routes the
        // BleContract.View callbacks (read, write, notify, disconnect) to this activity.
        mBlePresenter = BleOperateManager.instance.getBleScanPresenter()
        if (mBlePresenter != null) {
            mBlePresenter!!.setView(this)
        }

        // Requests the device state. The answer is expected in onReadSuccess or onReadFailure and
        // is parsed there.
        mBlePresenter?.read()
        // Highlights the two-compartment button on every initData, whatever box type the device
        // later reports.
        findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#487AF7"))
        initClick()
    }

    /**
     * Nullable shared presenter. Every write path checks it, so commands are silently dropped
     * while it is null.
     */
    var  mBlePresenter:BlePresenter ?=null
    /**
     * Single exit point for commands. It logs the hex string and forwards it unchanged to the
     * presenter.
     */
    private fun writeData(cmd: String) {
        CarLog.e("writeData", cmd)
        if (mBlePresenter != null) {
            mBlePresenter!!.write(cmd)
        }

    }

    /**
     * On firmware six while eco mode is on, sends BLE_SET_BATTERY_COLD_MODE_M first and then cmd
     * with a delay of 100 (unit set by the presenter's writeOneDelayOther). In every other case it
     * behaves like writeData.
     */
    private fun writeDataHotV6(cmd: String) {
        CarLog.e("writeDataHotV6", cmd)
        if (BleNewDoubleVersionHelper.mFirmVersion == BleNewDoubleVersionHelper.VERSION_SIX && mCurrentIsEcoMode) {
            if (mBlePresenter != null) {
                mBlePresenter!!.writeOneDelayOther(BleUtils.BLE_SET_BATTERY_COLD_MODE_M, cmd, 100)
            }

        } else {
            writeData(cmd)
        }

    }

    /**
     * Wires the five buttons to onClick and attaches one listener object per slider. It runs again
     * on each initData, replacing the previous listeners.
     */
    private fun initClick() {

        findViewById<Button>(R.id.buton_double).setOnClickListener(this)
        findViewById<Button>(R.id.buton_one_max).setOnClickListener(this)
        findViewById<Button>(R.id.buton_one_mina).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_left_ja).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_left_j).setOnClickListener(this)

        findViewById<Button>(R.id.buton_seekbar_right_j).setOnClickListener(this)
        findViewById<Button>(R.id.buton_seekbar_right_ja).setOnClickListener(this)

        // The listener keeps the temperature from the latest onProgressChange and sends only when
        // the finger lifts, so dragging produces a single command.
        mySeekBar_left!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature: Int = 0
            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgress(progress)

            }

            // Sends whatever temperature holds at release. It starts at 0 in each new listener
            // object and afterwards holds the value computed from the last progress change.
            override fun onStopTrackingTouch(progress: Int) {
                gotosetTem(temperature)
            }
        })
        // Right slider listener. It converts progress with the right-side range and builds its
        // command inline instead of calling gotosetTem.
        mySeekBar_right!!.setOnProgressChangedListener(object : MySeekBar.OnProgressChangedListener {
            var temperature: Int = 0
            override fun onProgressChange(progress: Int) {
                temperature = getTemperatureFromProgressRight(progress)

            }

            override fun onStopTrackingTouch(progress: Int) {
                // Command layout "03" + left set temperature + new right temperature + unit code.
                // It is the same for every firmware version and uses BleVersionHelper's encoder
                // rather than the one in gotosetTem.
                val s2 = BleVersionHelper.byteToHexProxy(temperature)
                val s1 =
                    BleVersionHelper.byteToHexProxy(if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC)
                val s = getTemperatureUnit()
                writeData("03$s1$s2$s")
                // The right set value is stored only after the write, in the copy for the current
                // unit. The other-unit copy is left as it was.
                if (mUnit == "°F") {
                    mRightSetTempF = temperature

                } else {
                    mRightSetTempC = temperature
                }
            }
        })

    }

    override fun onToolbarRightIcon(view: View) {
        super.onToolbarRightIcon(view)
        return
    }

    /**
     * Each +/- press moves one degree in the current unit. The bound check happens before anything
     * is sent, so a press at the limit shows a prompt and writes nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buton_seekbar_left_ja -> {
                // Example: in Celsius, with mLeftSetTempC 10 and mTempMax 10, upsetValue is 11.
                // That is over the limit, so the "上限" prompt appears and the branch returns.
                val upsetValue =
                    (if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC) + 1
                if (upsetValue > mTempMax) {

                    mPromptDialog = PromptDialog(this).setDialogTitle("提示")
                        .setContent("温度已达上限")
                        .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                            override fun onClick(dialog: Dialog?, view: View) {
                                dialog?.dismiss()
                            }
                        })

                    if (mPromptDialog != null) {
                        mPromptDialog!!.show()
                    }
                    return

                } else {
                    if (mySeekBar_left != null) {
                        // The slider moves before the command is sent. Example: with range -22..10
                        // and value 5, getSetProgress gives 27*100/32 = 84.375, shown as 84.
                        mySeekBar_left!!.setProgress(upsetValue, getSetProgress(upsetValue))
                    }
                    gotosetTem(upsetValue)
                }
            }

            R.id.buton_seekbar_left_j -> {
                // Example: in Celsius, with mLeftSetTempC -22 and mTempMin -22, upsetValue is -23.
                // That is below the limit, so the "下限" prompt appears and nothing is written.
                val upsetValue =
                    (if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC) - 1
                if (upsetValue < mTempMin) {

                    mPromptDialog =
                        PromptDialog(this).setDialogTitle("提示").setContent("温度已达下限")
                            .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                                override fun onClick(dialog: Dialog?, view: View) {
                                    dialog?.dismiss()
                                }
                            })
                    if (mPromptDialog != null) {
                        mPromptDialog!!.show()
                    }
                    return

                } else {
                    if (mySeekBar_left != null) {
                        mySeekBar_left!!.setProgress(upsetValue, getSetProgress(upsetValue))
                    }
                    gotosetTem(upsetValue)
                }
            }

            // The right buttons check against the right range, mTempMinRight..mTempMaxRight.
            R.id.buton_seekbar_right_ja -> {
                // Right increment. It builds the same "03" + left + right + unit layout as the
                // right slider, sending the current left set value alongside the new right value.
                val upsetValue =
                    (if (mUnit == "°F") mRightSetTempF else mRightSetTempC) + 1
                if (upsetValue > mTempMaxRight) {

                    mPromptDialog = PromptDialog(this).setDialogTitle("提示")
                        .setContent("温度已达上限")
                        .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                            override fun onClick(dialog: Dialog?, view: View) {
                                dialog?.dismiss()
                            }
                        })
                    if (mPromptDialog != null) {
                        mPromptDialog!!.show()
                    }

                    return
                } else {
                    if (mySeekBar_right != null) {
                        mySeekBar_right!!.setProgress(upsetValue, getSetProgressRight(upsetValue))
                    }
                    // The right value is encoded first but appended second, after the left set
                    // temperature in the current unit.
                    val s2 = BleVersionHelper.byteToHexProxy(upsetValue)
                    val s1 =
                        BleVersionHelper.byteToHexProxy(if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC)
                    val s = getTemperatureUnit()
                    writeData("03$s1$s2$s")
                    if (mUnit == "°F") {
                        mRightSetTempF = upsetValue

                    } else {
                        mRightSetTempC = upsetValue
                    }
                }
            }

            R.id.buton_seekbar_right_j -> {
                val upsetValue =
                    (if (mUnit == "°F") mRightSetTempF else mRightSetTempC) - 1
                // At the lower bound only the prompt is shown. Without a return, the branch still
                // ends here because the else part holds all of the writing.
                if (upsetValue < mTempMinRight) {

                    mPromptDialog = PromptDialog(this).setDialogTitle("提示")
                        .setContent("温度已达下限")
                        .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                            override fun onClick(dialog: Dialog?, view: View) {
                                dialog?.dismiss()
                            }
                        })
                    if (mPromptDialog != null) {
                        mPromptDialog!!.show()
                    }

                } else {
                    if (mySeekBar_right != null) {
                        mySeekBar_right!!.setProgress(upsetValue, getSetProgressRight(upsetValue))
                    }
                    val s2 = BleVersionHelper.byteToHexProxy(upsetValue)
                    val s1 =
                        BleVersionHelper.byteToHexProxy(if (mUnit == "°F") mLeftSetTempF else mLeftSetTempC)
                    val s = getTemperatureUnit()
                    writeData("03$s1$s2$s")
                    if (mUnit == "°F") {
                        mRightSetTempF = upsetValue

                    } else {
                        mRightSetTempC = upsetValue
                    }

                }
            }

            // Sends the both-compartments box type and immediately switches the UI to two active
            // sides. The UI does not wait for any device reply, so it reflects the request, not a
            // confirmation.
            R.id.buton_double -> {
                writeData(BleUtils.BLE_SET_BOX_TYPE_BOTH_CMD)
                findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#487AF7"))
                findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#333333"))
                findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#333333"))
                if (mySeekBar_left != null) {
                    mySeekBar_left!!.setTouch(true)
                }
                if (mySeekBar_right != null) {

                    mySeekBar_right!!.setTouch(true)
                }

                findViewById<Button>(R.id.buton_seekbar_left_j).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_left_ja).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_right_j).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)

            }

            // Left-only box type. The right slider stops taking touches, and the right buttons are
            // disabled and shown with the greyed _dis icons.
            R.id.buton_one_max -> {
                writeData(BleUtils.BLE_SET_BOX_TYPE_LEFT_CMD)
                findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#333333"))
                findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#487AF7"))
                findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#333333"))
                if (mySeekBar_left != null) {
                    mySeekBar_left!!.setTouch(true)
                }
                if (mySeekBar_right != null) {
                    mySeekBar_right!!.setTouch(false)
                }

                findViewById<Button>(R.id.buton_seekbar_left_j).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_left_ja).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled = false
                findViewById<Button>(R.id.buton_seekbar_right_j).isEnabled = false
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)

            }

            // Right-only box type, the mirror of the left-only case: the left controls are
            // disabled and greyed while the right controls are enabled.
            R.id.buton_one_mina -> {
                writeData(BleUtils.BLE_SET_BOX_TYPE_RIGHT_CMD)
                findViewById<Button>(R.id.buton_double).setTextColor(Color.parseColor("#333333"))
                findViewById<Button>(R.id.buton_one_max).setTextColor(Color.parseColor("#333333"))
                findViewById<Button>(R.id.buton_one_mina).setTextColor(Color.parseColor("#487AF7"))
                if (mySeekBar_left != null) {
                    mySeekBar_left!!.setTouch(false)
                }
                if (mySeekBar_right != null) {
                    mySeekBar_right!!.setTouch(true)
                }
                findViewById<Button>(R.id.buton_seekbar_left_j).isEnabled = false
                findViewById<Button>(R.id.buton_seekbar_left_ja).isEnabled = false
                findViewById<Button>(R.id.buton_seekbar_right_ja).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_right_j).isEnabled = true
                findViewById<Button>(R.id.buton_seekbar_left_j).setBackgroundResource(R.mipmap.new_set_j_dis)
                findViewById<Button>(R.id.buton_seekbar_left_ja).setBackgroundResource(R.mipmap.new_set_ja_dis)
                findViewById<Button>(R.id.buton_seekbar_right_j).setBackgroundResource(R.mipmap.new_set_j)
                findViewById<Button>(R.id.buton_seekbar_right_ja).setBackgroundResource(R.mipmap.new_set_ja)

            }
            else -> {

            }
      }
    }
    /**
     * Left set-point command. It starts with "03", and the rest depends on
     * BleNewDoubleVersionHelper.mFirmVersion. The value is stored into the current-unit field only
     * after writing.
     */
    private fun gotosetTem(upsetValue: Int) {
        val s2 = BleNewDoubleVersionHelper.byteToHexProxy(upsetValue)
        val sb = StringBuilder("03")
        // Firmware one to four expect both sides in one command: new left value, current right
        // value in the same unit, then the unit code.
        if (mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR) {
            val s1 =
                BleNewDoubleVersionHelper.byteToHexProxy(if (mUnit == "°F") mRightSetTempF else mRightSetTempC)
            sb.append(s2)
            sb.append(s1)
            sb.append(getTemperatureUnit())
        } else if (mFirmVersion == VERSION_FIVE || mFirmVersion == VERSION_SIX || mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE) {
            sb.append(s2)
            sb.append(getTemperatureUnit())
        }
        writeData(sb.toString())

        // Storing the value after the write keeps later right-side commands, which resend the left
        // value, in step with what was just sent.
        if (mUnit == "°F") {
            mLeftSetTempF = upsetValue

        } else {
            mLeftSetTempC = upsetValue
        }
    }

    /**
     * Builds a command that sends the set temperature in the other unit together with that unit's
     * code. mUnit is not changed here and is only updated when a setTemperatureUnit* method runs.
     */
    private fun clickChangeUnit() {
         // The clamped Celsius value is kept only when the current unit is not "°C". Otherwise it
         // is replaced below by the clamped Fahrenheit copy.
         var temp = mLeftSetTempC
        //超出范围时取边界值
        if (temp < CMinBig) {
            temp = CMinBig
        } else if (temp > CMaxBig) {
            temp = CMaxBig
        }
        var unitCmd = "00"
        // Currently Celsius means switching to Fahrenheit: mLeftSetTempF is clamped to
        // FMinBig..FMaxBig and "01" is sent. Otherwise mLeftSetTempC is clamped to
        // CMinBig..CMaxBig and "00" is sent.
        if (mUnit == "°C") {
            temp = mLeftSetTempF
            //超出范围时取边界值
            if (temp < FMinBig) {
                temp = FMinBig
            } else if (temp > FMaxBig) {
                temp = FMaxBig
            }
            unitCmd = "01"
        }
        val s1 = byteToHexProxy(temp)
        var s = StringBuilder()
        // Firmware one to four also carry the right value, clamped to the Small range in the
        // target unit, matching the right-side ranges that setTemperatureUnitV4 assigns.
        if (mFirmVersion == VERSION_ONE || mFirmVersion == VERSION_TWO || mFirmVersion == VERSION_THREE || mFirmVersion == VERSION_FOUR) {
            var temp2 = mRightSetTempC
            //超出范围时取边界值
            if (temp2 < CMinSmall) {
                temp2 = CMinSmall
            } else if (temp2 > CMaxSmall) {
                temp2 = CMaxSmall
            }
            if (mUnit == "°C") {
                temp2 = mRightSetTempF
                //超出范围时取边界值
                if (temp2 < FMinSmall) {
                    temp2 = FMinSmall
                } else if (temp2 > FMaxSmall) {
                    temp2 = FMaxSmall
                }

            }
            val s2 =
                BleNewDoubleVersionHelper.byteToHexProxy(temp2)
            s = StringBuilder("03").append(s1)
                .append(s2).append(unitCmd)
        } else if (mFirmVersion == VERSION_FIVE || mFirmVersion == VERSION_SIX || mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE) {
            // Later firmware gets only the converted left value and the target unit code.
            s = StringBuilder("03").append(s1).append(unitCmd)
        }

        writeData(s.toString())
    }

    override fun onHindLoadingDialog() {
        hideLoadingDialog()
    }

    /**
     * Reply to read(). The raw bytes and this activity go to the helper, which can then call the
     * public setters of this class.
     */
    override fun onReadSuccess(data: ByteArray?){
        //发送指令且将指令解析成功
        BleNewDoubleVersionHelper.parseReadDataProxy(
            data,
            this@BleNewDoubleMainActivity
        )
    }

    /**
     * Shows the presenter's failure message as given.
     */
    override fun onReadFailure(msg: String?) {
        ToastUtils.showString(this, msg)

    }

    /**
     * Shows a success toast once per completed write, so every button press or slider release
     * produces one.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        ToastUtils.showString(this, R.string.common_success)
    }

    override fun onWriteFailure(msg: String?) {
        ToastUtils.showString(this, msg)

    }

    override fun onNotifySuccess() {
    }

    override fun onNotifyFailure(msg: String?) {
    }

    override fun onShowLoadingDialog() {
    }

    /**
     * Whether the delayed disconnect succeeds or fails, the screen detaches and closes.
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
     * Device notifications use the same parser as read replies, so pushed state updates the screen
     * the same way as an explicit read.
     */
    override fun onCharacteristicChanged(data: ByteArray) {
          BleNewDoubleVersionHelper.parseReadDataProxy(
            data,
            this)

    }

    @Subscribe
    fun onBleDisconnectEvent(event: BleDisconnectEvent) {
        // An active disconnect is only logged, because the back and toolbar paths already finish
        // after bleDisConnect. A passive disconnect detaches and closes the screen here.
        if (event.isActiveDisConnected)
            CarLog.e(" onDisConnected " + "蓝牙连接主动断开")
        else {
            CarLog.e(" onDisConnected " + "蓝牙连接断开")
            onDetachView()
            finish()
        }
    }


    /**
     * 设置左侧四个温度值
     *
     * @param actualT     传输过来的真实温度值
     * @param setT        传输过来的设置温度值
     * @param inUnit      传输过来的温度的温度单位  0-摄氏度 1-华氏度
     * @param isSetActual 是否需要传输过来的参数为准
     */
    fun setLeftFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean =false) {
        //1.保存左侧四个温度值为实例变量
        if (isSetActual) {
            // The actual reading is taken only when isSetActual is true and is always treated as
            // Celsius. Integer math truncates toward zero: -18 gives -162/5 = -32, plus 32, so 0
            // °F.
            mLeftActualTempC = actualT
            mLeftActualTempF = actualT * 9 / 5 + 32
        }
        // inUnit values other than 0 and 1 leave both set copies unchanged. A setT of -100 also
        // leaves them unchanged, which lets callers update only the actual reading.
        when (inUnit) {
            0 -> {//摄氏度
                if (setT != -100) {
                    mLeftSetTempC = setT
                    mLeftSetTempF = setT * 9 / 5 + 32
                }
            }
            1 -> {//华氏度
                if (setT != -100) {
                    mLeftSetTempF = setT
                    // Fahrenheit to Celsius also truncates: 0 °F gives -32*5/9 = -160/9 = -17. So
                    // -18 °C sent out as 0 °F comes back as -17 °C.
                    mLeftSetTempC = (setT - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = " + mLeftActualTempC + " actualF = " + mLeftActualTempF + " setC = " + mLeftSetTempC + " setF = " + mLeftSetTempF)
    }

    /**
     * Right-side mirror of setLeftFourTemperature, with the same -100 skip, truncating conversions
     * and isSetActual rule, writing the mRight* fields.
     */
    fun setRightFourTemperature(actualT: Int, setT: Int, inUnit: Int, isSetActual: Boolean = false) {
        //1.保存右侧四个温度值为实例变量
        if (isSetActual) {
            mRightActualTempC = actualT
            mRightActualTempF = actualT * 9 / 5 + 32
        }
        when (inUnit) {
            0 -> {//摄氏度
                if (setT != -100) {
                    mRightSetTempC = setT
                    mRightSetTempF = setT * 9 / 5 + 32
                }
            }
            1 -> {//华氏度
                if (setT != -100) {
                    mRightSetTempF = setT
                    mRightSetTempC = (setT - 32) * 5 / 9
                }
            }
        }
        CarLog.e("four temperature is actualC = " + mRightActualTempC + " actualF = " + mRightActualTempF + " setC = " + mRightSetTempC + " setF =" + mRightSetTempF)
    }

    /**
     * On firmware five the left label is made INVISIBLE, which hides it but keeps its layout
     * space.
     */
    fun setUIDifferent() {
        if (mFirmVersion == VERSION_FIVE) {
            findViewById<TextView>(R.id.tv_leftwd).visibility = View.INVISIBLE
        }
    }

    /**
     * Sets the unit and both sides' bounds: Celsius -22..10 and Fahrenheit -8..50. Other unit
     * values leave everything unchanged. Sliders are not redrawn here, so setLeftTemperature or
     * setRightTemperature must run afterwards to map progress onto the new range.
     */
    fun setTemperatureUnit(unit: Int) {
        when (unit) {
            0 -> {//摄氏度
                mUnit =  "°C"
                mTempMax = 10
                mTempMin = -22
                mTempMaxRight = 10
                mTempMinRight = -22

            }
            1 -> {//华氏度
                mUnit = "°F"
                mTempMax = 50
                mTempMin = -8
                mTempMaxRight = 50
                mTempMinRight = -8

            }
            else -> Unit
        }
    }
    /**
     * Same pattern as setTemperatureUnit, with both sides taking the helper's CMin/CMax or
     * FMin/FMax.
     */
    fun setTemperatureUnitV2(unit: Int) {
        when (unit) {
            0 -> {//摄氏度
                mUnit =  "°C"
                mTempMax = CMax
                mTempMin = CMin
                mTempMaxRight = CMax
                mTempMinRight = CMin

            }
            1 -> {//华氏度
                mUnit = "°F"
                mTempMax = FMax
                mTempMin = FMin
                mTempMaxRight = FMax
                mTempMinRight = FMin

            }
            else -> Unit
        }
    }
    /**
     * The only variant with different ranges per side: the left gets the Big bounds and the right
     * the Small bounds, the same pairs clickChangeUnit clamps to.
     */
    fun setTemperatureUnitV4(unit: Int) {
        when (unit) {
            0 -> {//摄氏度
                mUnit =  "°C"
                mTempMax = CMaxBig
                mTempMin = CMinBig
                mTempMaxRight = CMaxSmall
                mTempMinRight = CMinSmall

            }
            1 -> {//华氏度
                mUnit = "°F"
                mTempMax = FMaxBig
                mTempMin = FMinBig
                mTempMaxRight = FMaxSmall
                mTempMinRight = FMinSmall

            }
            else -> Unit
        }
    }
    /**
     * Firmware-six bounds applied to both sides alike. Unknown unit values change nothing.
     */
    fun setTemperatureUnitV6(unit: Int) {
        when (unit) {
            0 -> {//摄氏度
                mUnit =  "°C"
                mTempMax = CMaxV6
                mTempMin = CMinV6
                mTempMaxRight = CMaxV6
                mTempMinRight = CMinV6

            }
            1 -> {//华氏度
                mUnit = "°F"
                mTempMax = FMaxV6
                mTempMin = FMinV6
                mTempMaxRight = FMaxV6
                mTempMinRight = FMinV6

            }
            else -> Unit
        }
    }
    /**
     * Firmware-eight bounds applied to both sides alike. Unknown unit values change nothing.
     */
    fun setTemperatureUnitV8(unit: Int) {
        when (unit) {
            0 -> {//摄氏度
                mUnit =  "°C"
                mTempMax = CMaxV8
                mTempMin = CMinV8
                mTempMaxRight = CMaxV8
                mTempMinRight = CMinV8

            }
            1 -> {//华氏度
                mUnit = "°F"
                mTempMax = FMaxV8
                mTempMin = FMinV8
                mTempMaxRight = FMaxV8
                mTempMinRight = FMinV8

            }
            else -> Unit
        }
    }
    /**
     * Firmware-nine bounds applied to both sides alike. Unknown unit values change nothing.
     */
    fun setTemperatureUnitV9(unit: Int) {
        when (unit) {
            0 -> {//摄氏度
                mUnit =  "°C"
                mTempMax = CMaxV9
                mTempMin = CMinV9
                mTempMaxRight = CMaxV9
                mTempMinRight = CMinV9

            }
            1 -> {//华氏度
                mUnit = "°F"
                mTempMax = FMaxV9
                mTempMin = FMinV9
                mTempMaxRight = FMaxV9
                mTempMinRight = FMinV9

            }
            else -> Unit
        }
    }

    /**
     * Redraws the left side from the stored fields: slider position, range labels and the actual
     * reading or an error. It also saves the set value and unit to SP.
     */
    fun setLeftTemperature(){
        var temporaryActualT: Int
        var temporarySetT: Int
        if (mUnit == "°F") {
            temporaryActualT = mLeftActualTempF
            temporarySetT = mLeftSetTempF

        } else {
            temporaryActualT = mLeftActualTempC
            temporarySetT = mLeftSetTempC
        }
        if (mySeekBar_left != null) {
            // Progress depends on mTempMin..mTempMax, so the unit and range setter must have run
            // before this call for the thumb to land correctly.
            mySeekBar_left!!.setProgress(temporarySetT, getSetProgress(temporarySetT))
        }
        findViewById<TextView>(R.id.double_left_min).setText(mTempMin.toString() + mUnit)
        findViewById<TextView>(R.id.double_left_max).setText(mTempMax.toString() + mUnit)
        // The listed values in the Celsius actual field are shown as the error string instead of a
        // temperature, whatever the display unit. Each call that sees one builds and shows a new
        // prompt.
        if (mLeftActualTempC == 127 || mLeftActualTempC == 126 || mLeftActualTempC == 32767 || mLeftActualTempC == 32766 || mLeftActualTempC == 120 || mLeftActualTempC == 121 || mLeftActualTempC == 122 || mLeftActualTempC == 123 || mLeftActualTempC == 124 || mLeftActualTempC == 125 || mLeftActualTempC == 119
        ) {
            findViewById<TextView>(R.id.tex_max_tem).setText(getString(R.string.error))
            showTemperatureNTCDialog(mLeftActualTempC)
        } else {
            findViewById<TextView>(R.id.tex_max_tem).setText(temporaryActualT.toString() + mUnit)
        }

        // Persists the set temperature in the current unit under "setT" and the unit string under
        // "setunit", overwriting the previous values.
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setT", temporarySetT)
        SP.getInstance()?.PutData(BaseApplication.getInstance(), "setunit", mUnit)
    }

    /**
     * Mode 1 forces fixed set points of 4 °C on the left, and -18 °C or 4 °C on the right. It
     * passes -100 as the actual value, which is ignored because isSetActual defaults to false.
     */
    fun setColdMode(mode: Int) {
        when (mode) {
            1 -> {
                setLeftFourTemperature(-100, 4, 0)
                // This check reads BleVersionHelper.mFirmVersion, not the
                // BleNewDoubleVersionHelper.mFirmVersion that the rest of the class uses.
                if (BleVersionHelper.mFirmVersion == BleVersionHelper.VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)

                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 1)
                // Only the left side is redrawn here. The right fields change, but the right
                // slider keeps its old position until setRightTemperature runs.
                setLeftTemperature()
            }

            // Mode 0 only records the mode and leaves every temperature and the UI untouched.
            0 -> {
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "mode", 0)
            }

            else -> Unit
        }
    }
    /**
     * Redraws the right side from the stored fields: slider position, range labels and reading. It
     * does not write to SP.
     */
    fun setRightTemperature() {
        var temporaryRightActualT: Int
        var temporaryRightSetT: Int
        if (mUnit == "°F") {
            temporaryRightActualT = mRightActualTempF
            temporaryRightSetT = mRightSetTempF

        } else {
            temporaryRightActualT = mRightActualTempC
            temporaryRightSetT = mRightSetTempC
        }
        Log.e("=======小室设置温度",temporaryRightSetT.toString())
        if (mySeekBar_right != null) {
            mySeekBar_right!!.setProgress(
                temporaryRightSetT,
                getSetProgressRight(temporaryRightSetT)
            )
        }
        findViewById<TextView>(R.id.double_right_min).setText(mTempMinRight.toString() + mUnit)
        findViewById<TextView>(R.id.double_right_max).setText(mTempMaxRight.toString() + mUnit)
        // Uses the same list of values as setLeftTemperature to choose between the error string
        // and the reading, but shows no prompt on this side.
        if (mLeftActualTempC == 127 || mLeftActualTempC == 126 || mLeftActualTempC == 32767 || mLeftActualTempC == 32766 || mLeftActualTempC == 120 || mLeftActualTempC == 121 || mLeftActualTempC == 122 || mLeftActualTempC == 123 || mLeftActualTempC == 124 || mLeftActualTempC == 125 || mLeftActualTempC == 119
        ) {
            findViewById<TextView>(R.id.tv_right_v).setText(getString(R.string.error))
        } else {
            findViewById<TextView>(R.id.tv_right_v).setText(temporaryRightActualT.toString() + mUnit)
        }
    }
    /**
     * On firmware six in hot work mode, eco is always treated as off, so mCurrentIsEcoMode stays
     * false and writeDataHotV6 sends only its own command.
     */
    fun setColdModeV6(mode: Int) {
        var mode = mode
        if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) {
            mode = 0
        }
        when (mode) {
            0 -> {
                mCurrentIsEcoMode = false
                enableSetTemperature(true)
            }

            // Eco mode sets the flag, calls enableSetTemperature(false), applies the fixed set
            // points and, unlike setColdMode, redraws both sides.
            1 -> {
                mCurrentIsEcoMode = true
                enableSetTemperature(false)
                setLeftFourTemperature(-100, 4, 0)
                if (mFirmVersion == VERSION_FOUR) {
                    setRightFourTemperature(-100, -18, 0)

                } else {
                    setRightFourTemperature(-100, 4, 0)
                }
                setLeftTemperature()
                setRightTemperature()
            }

            else -> Unit
        }
    }


    /**
     * 设置右测温度可视性
     *
     * @param visible View.VISIBLE 或者 View.INVISIBLE
     */
    fun setRightSeekBarVisible(visible: Int) {
        findViewById<ConstraintLayout>(R.id.cl_right_seekbar).visibility = visible
    }

    /**
     * 按箱体类型启用或禁用温度设置，目前各分支均无界面操作
     *
     * @param enable true 可以设置 false 不可以设置
     */
    private fun enableSetTemperature(enable: Boolean = true) {
        if (enable) {
            if (mBoxType == TYPE_BOTH || mBoxType == TYPE_LEFT) {
            }
            if (mBoxType == TYPE_BOTH || mBoxType == TYPE_RIGHT) {
            }
        } else {
            if (mBoxType == TYPE_BOTH || mBoxType == TYPE_LEFT) {
            }
            if (mBoxType == TYPE_BOTH || mBoxType == TYPE_RIGHT) {
            }
        }

    }

    /**
     * 获取当前温度单位 的指令
     *
     * @param inUnit 温度单位
     * @return 温度单位的指令
     */
    private fun getTemperatureUnit(inUnit: String=mUnit): String {
        // Maps the current unit to the code appended to every command: "00" for Celsius, "01" for
        // Fahrenheit, and "00" for anything else.
        return if (mUnit == "°C") {
            "00"
        } else if (mUnit == "°F") {
            "01"
        } else {
            "00"
        }
    }




    /**
     * 根据温度获取左侧触点百分比
     *
     * @param setT 左侧设置温度
     * @return 左侧百分比
     */
    private fun getSetProgress(setT: Int): Int {
        // Float division and then truncation. Example: range -22..10 with a set value of 4 gives
        // 26*100/32 = 81.25, so 81. Values outside the range produce results below 0 or above 100.
        return ((setT - mTempMin) * 100.0f / (mTempMax - mTempMin)).toInt()
    }

    /**
     * 根据温度获取右侧触点百分比
     *
     * @param setT 右侧设置温度
     * @return 右侧滑块百分比0-100
     */
    private fun getSetProgressRight(setT: Int): Int {
        // Example: range -22..10 with a right set value of -18 gives 4*100/32 = 12.5, so 12. When
        // mTempMinRight equals mTempMaxRight the float division yields NaN or infinity, which
        // toInt turns into 0 or an Int limit.
        return ((setT - mTempMinRight) * 100.0f / (mTempMaxRight - mTempMinRight)).toInt()
    }


    /**
     * 根据界面上滑块的进度百分比 返回对应的温度值
     *
     * @param progress 滑块进度百分比
     * @return 滑块温度
     */
    private fun getTemperatureFromProgress(progress: Int): Int {
        /*
        滑块对应的温度值
        滑块进度  的进度值为  x/100  对应的温度为  y
        已知滑块的最小值为  min  最大值为 max
        根据线性函数 y = kx +b
        可以根据中学学过的简单数学知识推算出
        x/100 = progress
        max *x/100 = max * progress
        y= (max-min)* progress + min
         */
        return ((mTempMax - mTempMin) * progress / 100.0f + mTempMin).toInt()
    }

    /**
     * 根据界面上右侧滑块的进度百分比 返回对应的温度值
     *
     * @param progress 滑块进度百分比
     * @return 滑块温度
     */
    private fun getTemperatureFromProgressRight(progress: Int): Int {
        /*
        滑块对应的温度值
        滑块进度  的进度值为  x/100  对应的温度为  y
        已知滑块的最小值为  min  最大值为 max
        根据线性函数 y = kx +b
        可以根据中学学过的简单数学知识推算出
        x/100 = progress
        max *x/100 = max * progress
        y= (max-min)* progress + min
         */
        return ((mTempMaxRight - mTempMinRight) * progress / 100.0f + mTempMinRight).toInt()
    }
    /**
     * 显示压缩机和ntc报警对话框
     *
     * @param type 左侧实际温度中的错误码
     */
    private fun showTemperatureNTCDialog(type: Int) {
        // Values without a case below, such as 127 and 32767, keep the ntc_error text and the "F1"
        // title.
        var content = getString(R.string.ntc_error)
        var title = "F1"
        // Each listed value picks a message resource and an F-code title. 126 and 32766 share the
        // same compressor message and "F2~F8" title.
        when (type) {
            32766 -> {
                content = getString(R.string.error_compressinfo)
                title = "F2~F8"
            }

            126 -> {
                content = getString(R.string.error_compressinfo)
                title = "F2~F8"
            }

            124 -> {
                content = getString(R.string.error_elect8)
                title = "F7"
            }

            123 -> {
                title = "F6"
                content = getString(R.string.error_elect9)
            }

            122 -> {
                title = "F5"
                content = getString(R.string.error_electa)
            }

            121 -> {
                title = "F4"
                content = getString(R.string.error_electb)
            }

            120 -> {
                title = "F3"
                content = getString(R.string.error_elect_c)
            }

            125 -> {
                content = getString(R.string.error_elect)
                title = "F8"
            }

            119 -> {
                content = getString(R.string.error_compress)
                title = "F2"
            }
        }

        // Only firmware eight and nine show the F-code title. Other versions show the same message
        // with an empty title.
        if (mFirmVersion == VERSION_EIGHT || mFirmVersion == VERSION_NINE) {
            mPromptDialog = PromptDialog(this).setDialogTitle(title).setContent(content)
                .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                    override fun onClick(dialog: Dialog?, view: View) {
                        dialog?.dismiss()
                    }
                })
            if (mPromptDialog != null) {
                mPromptDialog!!.show()
            }
        } else {
            mPromptDialog =
                PromptDialog(this).setDialogTitle("").setContent(content)
                    .setNeutralButton(R.string.common_i_know, object : PromptDialog.OnClickListener {
                        override fun onClick(dialog: Dialog?, view: View) {
                            dialog?.dismiss()
                        }
                    })
            if (mPromptDialog != null) {
                mPromptDialog!!.show()
            }
        }
    }
    /**
     * Layout holding the two sliders, the +/- buttons, the box-type buttons and the temperature
     * labels found by id in this class.
     */
    override fun layoutId(): Int {
        return R.layout.ble_activity_main_double_battery
    }

    /**
     * Calls initData on every resume, not only the first, so each return to the screen triggers a
     * new read request.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    fun setCharge(charge: Int) {
        return
    }

    fun setVersion() {
        return
    }

}
