/*
 * Decodes Bluetooth frames from a cooler controller and drives BleNewDoubleMainActivity with the
 * values it finds, using a byte layout picked per firmware version. parseReadDataProxy checks the
 * checksum and takes the firmware version from the frame. A 13-byte frame counts as V1; otherwise
 * the version is the byte at size-3. It saves the version to SP, runs the matching read parser and
 * then calls setVersion. parseWriteDataProxy and byteToHexProxy choose their layout from that
 * stored mFirmVersion, so until a valid read frame arrives they fall back to V1 handling. The
 * limit getters read the shared mFirmVersion and mWorkMode, which the V6 read path and the
 * V6/V8/V9 mode-switch writes update.
 */
package com.lordelix.refrigerator.module.ble.helper

import android.view.View

import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.module.ble.BleNewDoubleMainActivity
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.widget.SP

/**
 * A singleton, so mFirmVersion, mWorkMode and mBoxType are shared by every caller and keep the
 * last frame's values until overwritten.
 */
object BleNewDoubleVersionHelper {
    /**
     * These are compared with the version byte of incoming frames. VERSION_ONE is 0, which is also
     * the initial mFirmVersion, so before any frame is parsed the helper behaves as V1.
     */
    var VERSION_ONE = 0
    var VERSION_TWO = 2
    var VERSION_THREE = 3
    var VERSION_FOUR = 4
    var VERSION_FIVE = 5
    var VERSION_SIX = 6
    var VERSION_EIGHT = 8
    var VERSION_NINE = 9
    var TYPE_BOTH: Byte = 0  //左右都有
    var TYPE_LEFT: Byte = 1  //仅左
    var TYPE_RIGHT: Byte = 2 //仅右
    /**
     * Written only by parseReadDataProxy; every limit getter, byteToHexProxy and
     * parseWriteDataProxy branch on it.
     */
    var mFirmVersion = 0  //v1 柜机固件版本号

    /**
     * Starts at 1 and changes only when a V3 or V4 write frame with command 6 supplies byte 3.
     */
    var mBoxType: Byte = 1

    var WORK_MODE_HOT: Byte = 1 //热源
    var WORK_MODE_COLD: Byte = 0 //冷源
    /**
     * Set from byte 11 of V6 read frames and from byte 3 of command-6 writes on V6/V8/V9. Only the
     * value 1 counts as hot in the getters; any other byte gives the cold limits.
     */
    var mWorkMode = WORK_MODE_COLD

    /**
     * True only for firmware 2. It selects the 60/140 upper limits, the V2 write parser and the
     * multi-byte hex encoding.
     */
    val isHotVersion: Boolean
        get() = mFirmVersion == VERSION_TWO

    /**
     * Each Fahrenheit bound here follows its Celsius bound under F = C×9/5+32: 60 gives 140 and 10
     * gives 50, while -22 gives -7.6, held as -8.
     */
    val cMax: Int
        get() = if (isHotVersion) 60 else 10

    val cMin: Int
        get() = -22

    val fMax: Int
        get() = if (isHotVersion) 140 else 50

    val fMin: Int
        get() = -8

    /**
     * On V4 this gives 5, on V6 in hot mode 50, and 10 in every other case, V6 in cold mode
     * included.
     */
    val cMaxBig: Int
        get() {
            var cMax = 10
            if (mFirmVersion == VERSION_FOUR) {
                //V4
                cMax = 5
            } else if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    cMax = 50
                }
            }
            return cMax
        }

    /**
     * Gives 0 on V4, 18 on V6 in hot mode, else -22. For V6 hot the range with cMaxBig is 18..50.
     */
    val cMinBig: Int
        get() {
            var cMin = -22
            if (mFirmVersion == VERSION_FOUR) {
                //V4
                cMin = 0
            } else if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    cMin = 18
                }
            }
            return cMin
        }

    /**
     * Only V4 narrows this, to -18. V6 hot mode has no case here, unlike the Big getters.
     */
    val cMaxSmall: Int
        get() {
            var cMax = 10
            if (mFirmVersion == VERSION_FOUR) {
                //V4
                cMax = -18
            }
            return cMax
        }

    /**
     * Fixed for all versions and modes, as is fMinSmall.
     */
    val cMinSmall = -22
    /**
     * The Fahrenheit form of cMaxBig: V4 gives 41 (5°C), V6 hot gives 122 (50°C), else 50.
     */
    val fMaxBig: Int
        get() {
            var fMax = 50
            if (mFirmVersion == VERSION_FOUR) {
                //V4
                fMax = 41
            } else if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    fMax = 122
                }
            }
            return fMax
        }

    /**
     * V4 gives 32 (0°C), V6 hot gives 64 (18°C gives 64.4), else -8.
     */
    val fMinBig: Int
        get() {
            var fMin = -8
            if (mFirmVersion == VERSION_FOUR) {
                //V4
                fMin = 32
            } else if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    fMin = 64
                }
            }
            return fMin
        }

    /**
     * V4 gives 0 (-18°C gives -0.4), else 50.
     */
    val fMaxSmall: Int
        get() {
            var fMax = 50
            if (mFirmVersion == VERSION_FOUR) {
                //V4
                fMax = 0
            }
            return fMax
        }
    val fMinSmall = -8

    /**
     * The same hot/cold split as cMaxBig but with no V4 case, so on V4 it returns the default 10.
     */
    val cMaxV6: Int
        get() {
            var cMax = 10
            if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    cMax = 50
                }
            }
            return cMax
        }

    /**
     * Gives 18 in V6 hot mode, else -22. The mode-switch reset in setWorkModeTempV6 writes these
     * same values.
     */
    val cMinV6: Int
        get() {
            var cMin = -22
            if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    cMin = 18
                }
            }
            return cMin
        }

    /**
     * Gives 122 in V6 hot mode, else 50.
     */
    val fMaxV6: Int
        get() {
            var fMax = 50
            if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    fMax = 122
                }
            }
            return fMax
        }

    /**
     * Gives 64 in V6 hot mode, else -8.
     */
    val fMinV6: Int
        get() {
            var fMin = -8
            if (mFirmVersion == VERSION_SIX) {
                //V6
                if (mWorkMode == WORK_MODE_HOT) {
                    fMin = 64
                }
            }
            return fMin
        }

    /**
     * The V8 and V9 bounds do not look at mFirmVersion or mWorkMode: 20°C gives 68°F and -20°C
     * gives -4°F.
     */
    val cMaxV8: Int
        get() = 20
    val cMinV8: Int
        get() = -20
    val fMinV8: Int
        get() = -4
    val fMaxV8: Int
        get() = 68

    /**
     * V9 shares V8's upper bounds but keeps the wider -22°C / -8°F lower bound.
     */
    val cMinV9: Int
        get() = -22
    val fMinV9: Int
        get() = -8
    val fMaxV9: Int
        get() = 68

    val cMaxV9: Int
        get() = 20

    /**Ble数据读处理 */
    fun parseReadDataProxy(data: ByteArray?, activity: BleNewDoubleMainActivity) {
        // Logs every non-empty frame in hex before validation, so frames that fail the checksum
        // still appear in the log.
        if (data != null && data.isNotEmpty()) {
            val str = HexUtil.byteArrayToHex(data)
            CarLog.e("parseReadDataProxy", str)
        }
        // A frame that fails the checksum leaves mFirmVersion, SP and the activity untouched.
        if (data != null && checkDataCS(data)) {
            // Only an exact 13-byte length selects V1. SP then receives 1 while mFirmVersion holds
            // VERSION_ONE, which is 0.
            if (data.size == 13) {
                mFirmVersion = VERSION_ONE
                parseReadDataV1(data, activity)
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "ble_version", 1)
            } else {
                // The version byte sits just before the checksum byte, e.g. data[13] in a 16-byte
                // frame. A value with no branch below, such as 7, is still stored and saved, but
                // no parser runs.
                mFirmVersion = data[data.size - 3].toInt()
                SP.getInstance()
                    ?.PutData(BaseApplication.getInstance(), "ble_version", mFirmVersion)
                if (mFirmVersion == VERSION_TWO) {
                    parseReadDataV2(data, activity)
                } else if (mFirmVersion == VERSION_THREE) {
                    parseReadDataV3(data, activity)
                } else if (mFirmVersion == VERSION_FOUR) {
                    parseReadDataV4(data, activity)
                } else if (mFirmVersion == VERSION_FIVE) {
                    parseReadDataV5(data, activity)
                } else if (mFirmVersion == VERSION_SIX) {
                    parseReadDataV6(data, activity)
                } else if (mFirmVersion == VERSION_EIGHT) {
                    parseReadDataV8(data, activity)
                } else if (mFirmVersion == VERSION_NINE) {
                    parseReadDataV9(data, activity)
                }
            }
            // Runs after every frame that passes the checksum, whether or not a version parser
            // matched.
            activity.setVersion()
        }
    }

    /** 馆一 老版本  */
    private fun parseReadDataV1(data: ByteArray, activity: BleNewDoubleMainActivity) {
        // Byte 2 set to 1 or 2 marks a read frame, the same test wifiReadDataType uses. Size above
        // 11 covers every index read here, up to data[10].
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    val leftA2T = data[4]
                    val rightA2T = data[5]
                    val leftA3T = data[6]
                    val leftA2F = data[7]
                    val rightA2F = data[8]
                    val rightA3T = data[9]
                    val mode = data[10]
                    // Byte 9 is used as the unit and again as the unit argument. The setpoint for
                    // the left zone is byte 7.
                    activity.setTemperatureUnit(rightA3T.toInt())
                    activity.setLeftFourTemperature(leftA2T.toInt(), leftA2F.toInt(), rightA3T.toInt(), true)
                    activity.setLeftTemperature()
                    // Battery bytes go up in steps of 20, e.g. raw 3 is shown as 60.
                    activity.setCharge(charge.toInt() * 20)
                    activity.setColdMode(mode.toInt())
                }
            }
        }
    }

    /** 馆二 V2.x版本  */
    private fun parseReadDataV2(data: ByteArray, activity: BleNewDoubleMainActivity) {
        // One two-byte buffer is reused for each 16-bit field, and each arraycopy overwrites it
        // before byteToShort reads it.
        val temp = ByteArray(2)
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    System.arraycopy(data, 4, temp, 0, 2)
                    // V2 layout: bytes 4-5 and 9-10 go to the left zone, bytes 6-7 and 11-12 to
                    // the right zone, and byte 13 is the unit. Byte order is whatever
                    // HexUtil.byteToShort uses.
                    val leftA2T = HexUtil.byteToShort(temp).toInt() //左区A1
                    System.arraycopy(data, 6, temp, 0, 2)
                    val leftA3T = HexUtil.byteToShort(temp).toInt() //右区A1
                    val mode = data[8]
                    System.arraycopy(data, 9, temp, 0, 2)
                    val rightA2T = HexUtil.byteToShort(temp).toInt() //左区A2
                    System.arraycopy(data, 11, temp, 0, 2)
                    val rightA3T = HexUtil.byteToShort(temp).toInt() //右区A2
                    val unit = data[13]
                    val kidMode = data[14]
                    activity.setTemperatureUnitV2(unit.toInt())
                    activity.setLeftFourTemperature(leftA2T, rightA2T, unit.toInt(), true)
                    activity.setRightFourTemperature(leftA3T, rightA3T, unit.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                    activity.setCharge(charge.toInt() * 20)
                }
            }
        }
    }

    /** 馆三  */
    private fun parseReadDataV3(data: ByteArray, activity: BleNewDoubleMainActivity) {
        // Same byte layout as V1, but both zones are updated and charge and mode are not passed
        // on.
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    val leftA2T = data[4]
                    val rightA2T = data[5]
                    val leftA3T = data[6]
                    val leftA2F = data[7]
                    val rightA2F = data[8]
                    val rightA3T = data[9]
                    val mode = data[10]
                    activity.setTemperatureUnit(rightA3T.toInt())
                    activity.setLeftFourTemperature(leftA2T.toInt(), leftA2F.toInt(), rightA3T.toInt(), true)
                    activity.setRightFourTemperature(rightA2T.toInt(), rightA2F.toInt(), rightA3T.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                }
            }
        }
    }

    /** 馆四  */
    private fun parseReadDataV4(data: ByteArray, activity: BleNewDoubleMainActivity) {
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    val leftA2T = data[4]
                    val rightA2T = data[5]
                    val leftA3T = data[6]
                    val leftA2F = data[7]
                    val rightA2F = data[8]
                    val rightA3T = data[9]
                    val mode = data[10]
                    // Same layout as V3, with the V4 unit setter and the charge scaled by 20.
                    activity.setTemperatureUnitV4(rightA3T.toInt())
                    activity.setLeftFourTemperature(leftA2T.toInt(), leftA2F.toInt(), rightA3T.toInt(), true)
                    activity.setRightFourTemperature(rightA2T.toInt(), rightA2F.toInt(), rightA3T.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                    activity.setCharge(charge * 20)
                }
            }
        }
    }

    /** 馆五  */
    private fun parseReadDataV5(data: ByteArray, activity: BleNewDoubleMainActivity) {
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    val leftA2T = data[4]
                    val rightA2T = data[5]
                    val leftA3T = data[6]
                    // V5 layout: byte 7 is the unit and bytes 4 and 6 feed the left zone. The
                    // right zone is zeroed and its seek bar hidden, so the screen shows one zone.
                    val leftA2F = data[8]
                    val unit = data[7]
                    activity.setTemperatureUnit(unit.toInt())
                    activity.setUIDifferent()
                    activity.setLeftFourTemperature(leftA2T.toInt(), leftA3T.toInt(), unit.toInt(), true)
                    activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                    activity.setCharge(charge * 20)
                    activity.setRightSeekBarVisible(View.GONE)
                }
            }
        }
    }

    /** 馆六  */
    private fun parseReadDataV6(data: ByteArray, activity: BleNewDoubleMainActivity) {
        // V6 layout: 16-bit values at bytes 4-5 and 7-8 around a mode byte at 6, the unit at 9,
        // byte 10 sent to setColdModeV6, and the work mode at 11.
        val temp = ByteArray(2)
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    System.arraycopy(data, 4, temp, 0, 2)
                    val leftA2T = HexUtil.byteToShort(temp).toInt()
                    System.arraycopy(data, 7, temp, 0, 2)
                    val rightA2T = HexUtil.byteToShort(temp).toInt()
                    val mode = data[6]
                    val unit = data[9]
                    val kidMode = data[10]
                    // This updates the shared work mode before the activity is refreshed, so the
                    // V6 limit getters and setWorkModeTempV6 see the new mode.
                    mWorkMode = data[11]
                    activity.setTemperatureUnitV6(unit.toInt())
                    activity.setLeftFourTemperature(leftA2T, rightA2T, unit.toInt(), true)
                    activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                    // V6 and later scale the battery byte by 25, so raw 4 is shown as 100.
                    activity.setCharge(charge * 25)
                    activity.setColdModeV6(kidMode.toInt())
                    activity.setRightSeekBarVisible(View.GONE)
                }
            }
        }
    }

    /** 馆八  */
    private fun parseReadDataV8(data: ByteArray, activity: BleNewDoubleMainActivity) {
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    val leftA2T = data[4]
                    // Byte 4 is logged raw as well as shown, under a tag that marks it as either a
                    // temperature or a fault code.
                    CarLog.e("当前温度或故障码", "$leftA2T")
                    val leftA2F = data[5]
                    val rightA2T = data[6]
                    val unit = data[7]
                    val kidMode = data[8]
                    // V8 updates only the left zone and never touches the right side, unlike V9.
                    activity.setTemperatureUnitV8(unit.toInt())
                    activity.setLeftFourTemperature(leftA2T.toInt(), rightA2T.toInt(), unit.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setCharge(charge * 25)
                }
            }
        }
    }

    /** 馆九  */
    private fun parseReadDataV9(data: ByteArray, activity: BleNewDoubleMainActivity) {
        if (checkDataCS(data)) {
            val type = data[2]
            if (type == 1.toByte() || type == 2.toByte()) {
                if (data.size > 11) {
                    val charge = data[3]
                    val leftA2T = data[4]
                    CarLog.e("当前温度或故障码", "$leftA2T")
                    val leftA2F = data[5]
                    val rightA2T = data[6]
                    val unit = data[7]
                    val kidMode = data[8]
                    activity.setTemperatureUnitV9(unit.toInt())
                    // Same layout as V8, but the right zone is also reset to zero and redrawn.
                    activity.setLeftFourTemperature(leftA2T.toInt(), rightA2T.toInt(), unit.toInt(), true)
                    activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                    activity.setLeftTemperature()
                    activity.setRightTemperature()
                    activity.setCharge(charge * 25)
                }
            }
        }
    }

    /**
     * For V2 or V6 the full Int goes through intToBytes, whose width is set by HexUtil. Other
     * versions send one byte, so only the low 8 bits survive, e.g. 200 becomes -56.
     */
    fun byteToHexProxy(temperature: Int): String {
        var hexTemp = ""
        if (isHotVersion || mFirmVersion == VERSION_SIX) {
            hexTemp = HexUtil.byteArrayToHex(HexUtil.intToBytes(temperature))
        } else {
            // 原来的16进制
            hexTemp = HexUtil.byteToHex(temperature.toByte())
        }
        return hexTemp
    }

    /**Ble数据写处理  */
    fun parseWriteDataProxy(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        // Dispatch depends on mFirmVersion from the last read frame. The default value and any
        // unlisted version fall through to the V1 parser.
        if (isHotVersion) {
            //hot
            parseWriteDataV2(justWrite, activity)
        } else {
            if (mFirmVersion == VERSION_THREE) {
                parseWriteDataV3(justWrite, activity)
            } else if (mFirmVersion == VERSION_FOUR) {
                parseWriteDataV4(justWrite, activity)
            } else if (mFirmVersion == VERSION_FIVE) {
                parseWriteDataV5(justWrite, activity)
            } else if (mFirmVersion == VERSION_SIX) {
                parseWriteDataV6(justWrite, activity)
            } else if (mFirmVersion == VERSION_EIGHT) {
                parseWriteDataV8(justWrite, activity)
            } else if (mFirmVersion == VERSION_NINE) {
                parseWriteDataV9(justWrite, activity)
            } else {
                parseWriteDataV1(justWrite, activity)
            }
        }
    }

    /**Ble数据写处理 */
    private fun parseWriteDataV1(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        // Command byte 2 equal to 3 carries setpoints and unit. Commands 4 and 5 are accepted and
        // ignored, and any other command is dropped.
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> {
                    setTempOrUnitV1(justWrite, activity)
                }
            }
        }
    }

    /**Ble数据写处理 */
    private fun parseWriteDataV2(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> {
                    setTempOrUnitV2(justWrite, activity)
                }
            }
        }
    }

    private fun parseWriteDataV3(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> {
                    setTempOrUnitV1(justWrite, activity)
                }
                // Command 6 on V3 stores the box type from byte 3 and does not refresh the screen.
                6 -> mBoxType = justWrite[3]
            }
        }
    }

    private fun parseWriteDataV4(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> {
                    setTempOrUnitV4(justWrite, activity)
                }
                6 -> mBoxType = justWrite[3]
            }
        }
    }

    private fun parseWriteDataV5(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> {
                    setTempOrUnitV5(justWrite, activity)
                }
            }
        }
    }

    /**Ble数据写处理 */
    private fun parseWriteDataV6(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> setTempOrUnitV6(justWrite, activity)
                // A work-mode switch stores the new mode, resets the setpoint to that mode's
                // minimum, and re-sends the eco flag as 1 or 0 so the activity's mode display
                // matches.
                6 -> {
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }

    private fun parseWriteDataV8(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> setTempOrUnitV8(justWrite, activity)
                6 -> {
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }

    private fun parseWriteDataV9(justWrite: ByteArray?, activity: BleNewDoubleMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2].toInt()) {
                4 -> {}
                5 -> {}
                3 -> setTempOrUnitV9(justWrite, activity)
                6 -> {
                    mWorkMode = justWrite[3]
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }

    /**
     * V1/V3 write layout: byte 3 is the left setpoint, byte 4 the right, byte 5 the unit. In eco
     * mode the setpoints are skipped, but the unit and the left refresh still run.
     */
    private fun setTempOrUnitV1(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        val temperatureUnit = justWrite[5]
        activity.setTemperatureUnit(temperatureUnit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            // The -100 first argument is passed on every write path in place of a current
            // temperature. The trailing flag that read parsers pass as true is left out.
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), temperatureUnit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), temperatureUnit.toInt())
        }
        // Only the left zone is redrawn here, though the right setpoint was updated above.
        activity.setLeftTemperature()
    }

    private fun setTempOrUnitV2(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        // V2 write layout: 16-bit setpoints at bytes 3-4 and 5-6 and the unit at byte 7. The
        // dispatcher's size check only ensures 6 bytes.
        val temp = ByteArray(2)
        val unit = justWrite[7]
        activity.setTemperatureUnitV2(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            System.arraycopy(justWrite, 3, temp, 0, 2)
            activity.setLeftFourTemperature(-100, HexUtil.byteToShort(temp).toInt(), unit.toInt())
            System.arraycopy(justWrite, 5, temp, 0, 2)
            activity.setRightFourTemperature(-100, HexUtil.byteToShort(temp).toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * Same single-byte layout as V1, but with the V4 unit setter, and both zones are redrawn.
     */
    private fun setTempOrUnitV4(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        val unit = justWrite[5]
        activity.setTemperatureUnitV4(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**温度变化 */
    private fun setTempOrUnitV5(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        // V5, V8 and V9 writes share one layout, byte 3 for the setpoint and byte 4 for the unit,
        // and differ only in the unit setter called.
        val unit = justWrite[4]
        activity.setTemperatureUnit(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**温度变化 */
    private fun setTempOrUnitV9(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        val unit = justWrite[4]
        activity.setTemperatureUnitV9(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**温度变化 */
    private fun setTempOrUnitV8(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        val unit = justWrite[4]
        activity.setTemperatureUnitV8(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * V6 write layout: a 16-bit left setpoint at bytes 3-4 and the unit at byte 5. The right zone
     * is forced to zero.
     */
    private fun setTempOrUnitV6(justWrite: ByteArray, activity: BleNewDoubleMainActivity) {
        val temp = ByteArray(2)
        val unit = justWrite[5]
        activity.setTemperatureUnitV6(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            System.arraycopy(justWrite, 3, temp, 0, 2)
            activity.setLeftFourTemperature(-100, HexUtil.byteToShort(temp).toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    private fun setWorkModeTempV6(activity: BleNewDoubleMainActivity) {
        // Only the exact string °F selects Fahrenheit (1). Any other value of mUnit gives Celsius
        // (0).
        val unit = if (activity.mUnit == "°F") 1 else 0
        //left Temperature
        val temp = if (mWorkMode == WORK_MODE_HOT) {
            // After a mode switch the setpoint resets to 18 in hot mode and -22 in cold mode.
            // These match cMinV6 for each mode, in Celsius, so they go in with unit 0.
            18
        } else {
            -22
        }
        activity.setTemperatureUnitV6(unit)
        if (!activity.mCurrentIsEcoMode) {
            // The reset setpoint goes in with unit 0 while the right zone uses the real unit, so
            // the value is always read as Celsius.
            activity.setLeftFourTemperature(-100, temp, 0)
            activity.setRightFourTemperature(-100, 0, unit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    // 倒数第二字节为校验和：前面所有字节之和的低8位
    private fun checkDataCS(data: ByteArray?): Boolean {
        // Rejects null input and frames shorter than two bytes before indexing.
        if (checkDataEmpty(data) || data!!.size < 2) return false
        val cs = data[data.size - 2]
        // Sums every byte before the checksum; the final byte is neither summed nor compared.
        // Bytes are signed but the mask keeps the low 8 bits exact, e.g. 0xF0 and 0x20 give
        // -16+32=16, which is 0x10, the same as 0x110 masked.
        var value = 0
        for (i in 0 until data.size - 2) {
            value += data[i].toInt()
        }
        value = value and 0xFF
        // Example: for the frame 01 02 03 06 xx the sum is 6, which equals the checksum byte, so
        // it passes.
        return cs == value.toByte()
    }

    private fun checkDataEmpty(data: ByteArray?): Boolean {
        return data == null || data.isEmpty()
    }

    /** 第三字节为1或2时是读数据 */
    fun wifiReadDataType(data: ByteArray): Boolean {
        // There is no length check here, so callers must pass at least 3 bytes or the index
        // throws.
        val type = data[2]
        return type == 2.toByte() || type == 1.toByte()
    }
}
