/*
 * Decodes incoming byte frames and pushes their values into BleMainActivity, choosing a byte
 * layout by firmware version. parseReadDataProxy validates a frame's checksum, works out the
 * version from the frame length or a version byte, stores it in mFirmVersion and hands the frame
 * to the matching parseReadDataVn. parseWriteDataProxy later uses that stored version to pick a
 * write parser, which acts on an operation byte at index 2 and its value at index 3. mFirmVersion,
 * mWorkMode and mBoxType are shared object state. The range getters and byteToHexProxy read them
 * to pick temperature limits and an encoding, so a read frame must be parsed before they give
 * version-specific answers.
 */
package com.lordelix.refrigerator.module.ble.helper

import android.view.View
import com.lordelix.refrigerator.module.ble.BleMainActivity
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.utils.HexUtil.byteArrayToHex
import com.lordelix.refrigerator.utils.HexUtil.byteToHex
import com.lordelix.refrigerator.utils.HexUtil.byteToShort
import com.lordelix.refrigerator.utils.HexUtil.intToBytes
import java.lang.System.arraycopy

/**
 * As a singleton object, it gives every caller one shared copy of mFirmVersion, mWorkMode and
 * mBoxType.
 */
object BleVersionHelper {
    /**
     * VERSION_ONE is 0, not 1: a 13-byte frame is mapped to it by length, and a longer frame whose
     * version byte is 1 matches no read branch.
     */
    var VERSION_ONE = 0
    var VERSION_TWO = 2
    var VERSION_THREE = 3
    var VERSION_FOUR = 4
    var VERSION_FIVE = 5
    var VERSION_SIX = 6
    /**
     * VERSION_SEVEN has no branch in either proxy: read frames carrying version byte 7 parse
     * nothing, and writes fall through to the V1 layout.
     */
    var VERSION_SEVEN = 7
    var VERSION_EIGHT = 8
    var VERSION_NINE = 9
    /**
     * Box type values; mBoxType takes its byte from op 6 of V3 and V4 write frames.
     */
    var TYPE_BOTH: Byte = 0
    var TYPE_LEFT: Byte = 1
    var TYPE_RIGHT: Byte = 2
    /**
     * Values compared with mWorkMode; only WORK_MODE_HOT changes the V6 ranges and the reset set
     * point.
     */
    var WORK_MODE_HOT: Byte = 1
    var WORK_MODE_COLD: Byte = 0

    /**
     * Written only by parseReadDataProxy; the version getters, byteToHexProxy and
     * parseWriteDataProxy read it, so until a valid read frame arrives they all behave as
     * VERSION_ONE.
     */
    var mFirmVersion = VERSION_ONE //固件版本号
    /**
     * Starts as TYPE_LEFT and changes only on a V3 or V4 write with op 6, which stores the raw
     * byte as it arrives.
     */
    var mBoxType = TYPE_LEFT //盒子类型
    /**
     * Updated by byte 11 of V6 read frames and by op 6 of V6, V8 and V9 writes, each storing the
     * raw byte.
     */
    var mWorkMode = WORK_MODE_COLD //工作模式：0为制冷模式，1为加热模式

    /**
     * Only VERSION_TWO counts as hot; the hot mode of V6 is tracked separately through mWorkMode.
     */
    val isHotVersion: Boolean
        get() = mFirmVersion == VERSION_TWO

    /**
     * Celsius upper bound of 60 on VERSION_TWO and 10 otherwise; fMax gives the Fahrenheit pair,
     * 140 and 50, which are 60 °C and 10 °C converted.
     */
    val cMax: Int //范围最大
        get() = if (isHotVersion) 60 else 10
    val fMax: Int
        get() = if (isHotVersion) 140 else 50
    /**
     * Three-way pick: VERSION_FOUR first, then VERSION_SIX in hot mode, else the default. Example:
     * version 6 with mWorkMode 1 gives 50, while version 6 with mode 0 falls through to 10.
     * fMaxBig mirrors this in Fahrenheit as 41, 122 and 50.
     */
    val cMaxBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 5 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 50 else 10
    /**
     * Same branching as cMaxBig: 0 for VERSION_FOUR, 18 for hot VERSION_SIX, -22 otherwise.
     * fMinBig gives 32, 64 and -8, the rounded Fahrenheit equivalents.
     */
    val cMinBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 0 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 18 else -22

    /**
     * Only VERSION_FOUR changes this bound, to -18; its Fahrenheit pair in fMaxSmall is 0.
     */
    val cMaxSmall: Int
        get() = if (mFirmVersion == VERSION_FOUR) -18 else 10

    val fMaxBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 41 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 122 else 50

    val fMinBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 32 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 64 else -8

    val fMaxSmall: Int
        get() = if (mFirmVersion == VERSION_FOUR) 0 else 50

    /**
     * The V6 getters give the same values as the Big getters except that they lack the
     * VERSION_FOUR branch, so on version 4 they still return the default cold range.
     */
    val cMaxV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 50 else 10
    val cMinV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 18 else -22
    val fMaxV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 122 else 50
    val fMinV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 64 else -8
    /**
     * V8 and V9 use fixed bounds whatever mWorkMode holds: both top out at 20 °C, or 68 °F. The
     * lower bound is -20 °C, or -4 °F, on V8 and -22 °C, or -8 °F, on V9.
     */
    val cMaxV8: Int
        get() = 20
    val cMaxV9: Int
        get() = 20
    /**
     * Fixed lower bounds of -22 °C and -8 °F; they do not depend on mFirmVersion or mWorkMode.
     */
    val cMin: Int
        get() = -22
    val cMinSmall: Int
        get() = -22
    val cMinV8: Int
        get() = -20
    val cMinV9: Int
        get() = -22

    val fMaxV8: Int
        get() = 68
    val fMaxV9: Int
        get() = 68
    val fMin: Int
        get() = -8
    val fMinSmall: Int
        get() = -8
    val fMinV8: Int
        get() = -4
    val fMinV9: Int
        get() = -8

    /**
     * Entry point for incoming frames. It must run before parseWriteDataProxy or any range getter
     * can reflect the device, because only this method sets mFirmVersion.
     */
    fun parseReadDataProxy(data: ByteArray?, activity: BleMainActivity) {
        // Null or empty input is not logged. checkDataCS then rejects that input, so mFirmVersion
        // keeps its earlier value.
        if (data != null && data.isNotEmpty()) CarLog.e("parseReadDataProxy",HexUtil.byteArrayToHex(data))
        // The version byte is taken only from a frame that passes the checksum. A 13-byte frame
        // means version one; any other length reads the version from the third-to-last byte, just
        // before the checksum. The frame is then parsed for that version. A failed check leaves
        // mFirmVersion unchanged.
        if (checkDataCS(data)) {
            if (data!!.size == 13) {
                mFirmVersion = VERSION_ONE
                parseReadDataV1(data, activity)
            } else {
                // The byte is stored even when no branch below matches, so a frame with an
                // unlisted version still changes what the getters and the write dispatch see.
                mFirmVersion = data[data.size - 3].toInt()
                when (mFirmVersion) {
                    VERSION_TWO -> parseReadDataV2(data, activity)
                    VERSION_THREE -> parseReadDataV3(data, activity)
                    VERSION_FOUR -> parseReadDataV4(data, activity)
                    VERSION_FIVE -> parseReadDataV5(data, activity)
                    VERSION_SIX -> parseReadDataV6(data, activity)
                    VERSION_EIGHT -> parseReadDataV8(data, activity)
                    VERSION_NINE -> parseReadDataV9(data, activity)
                }
            }

        }
    }

    /**
     * Layout of 13-byte frames: 2 type, 3 charge, 4 left1, 5 right1, 6 level, 7 left2, 8 right2, 9
     * unit, 10 cold mode, with the checksum at 11.
     */
    private fun parseReadDataV1(data: ByteArray?, activity: BleMainActivity) {
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            // A frame whose type byte is not 1 or 2 is dropped silently, although
            // parseReadDataProxy has already updated mFirmVersion by then.
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                val left1: Byte = data[4]
                val right1: Byte = data[5]
                val level: Byte = data[6]
                val left2: Byte = data[7]
                val right2: Byte = data[8]
                val unit: Byte = data[9]
                val coldMode: Byte = data[10]
                // Read parsers pass a trailing true to the four-temperature setters; the write
                // helpers leave that argument out.
                activity.setTemperatureUnit(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(right1.toInt(), right2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                // The charge byte is scaled by 20 here and in V2 to V5, but by 25 in V6, V8 and
                // V9. A byte of 4 gives 80 here and 100 in V8.
                activity.setCharge(charge.toInt() * 20)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

    /**
     * V2 widens each temperature to two bytes: 4-5 left1, 6-7 right1, 8 level, 9-10 left2, 11-12
     * right2, 13 unit, 14 cold mode.
     */
    private fun parseReadDataV2(data: ByteArray?, activity: BleMainActivity) {
        // One two-byte scratch buffer serves all four fields; each arraycopy overwrites both bytes
        // before byteToShort reads them.
        val b2 = ByteArray(2)
        if (checkDataCS(data)) {
            val type = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge = data[3]
                arraycopy(data, 4, b2, 0, 2)
                val left1 = byteToShort(b2)
                arraycopy(data, 6, b2, 0, 2)
                val right1 = byteToShort(b2)
                val level = data[8]
                arraycopy(data, 9, b2, 0, 2)
                val left2 = byteToShort(b2)
                arraycopy(data, 11, b2, 0, 2)
                val right2 = byteToShort(b2)
                val unit = data[13]
                val coldMode = data[14]
                activity.setTemperatureUnitV2(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(right1.toInt(), right2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 20)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

    /**
     * V3 uses the V1 byte layout and makes the same activity calls.
     */
    private fun parseReadDataV3(data: ByteArray?, activity: BleMainActivity) {
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                val left1: Byte = data[4]
                val right1: Byte = data[5]
                val level: Byte = data[6]
                val left2: Byte = data[7]
                val right2: Byte = data[8]
                val unit: Byte = data[9]
                val coldMode: Byte = data[10]
                activity.setTemperatureUnit(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(right1.toInt(), right2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 20)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

    private fun parseReadDataV4(data: ByteArray?, activity: BleMainActivity) {
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                val left1: Byte = data[4]
                val right1: Byte = data[5]
                val level: Byte = data[6]
                val left2: Byte = data[7]
                val right2: Byte = data[8]
                val unit: Byte = data[9]
                val coldMode: Byte = data[10]
                // V4 differs from V1 only in calling setTemperatureUnitV4.
                activity.setTemperatureUnitV4(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(right1.toInt(), right2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 20)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

    /**
     * Single-side layout: 4 left1, 5 level, 6 left2, 7 unit, 8 cold mode. setUIDifferent runs
     * after the unit is set and before the values are applied.
     */
    private fun parseReadDataV5(data: ByteArray?, activity: BleMainActivity) {
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                val left1: Byte = data[4]
                val level: Byte = data[5]
                val left2: Byte = data[6]
                val unit: Byte = data[7]
                val coldMode: Byte = data[8]
                activity.setTemperatureUnit(unit.toInt())
                activity.setUIDifferent()
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                // The right side gets zeros and its seek bar is hidden at the end, because these
                // frames carry fields for the left side only.
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 20)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
                activity.setRightSeekBarVisible(View.GONE)
            }
        }
    }

    /**
     * V9 uses the V5 byte layout, logs byte 4 raw and scales charge by 25; unlike V5 it neither
     * calls setUIDifferent nor hides the right seek bar.
     */
    private fun parseReadDataV9(data: ByteArray?, activity: BleMainActivity) {
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                val left1: Byte = data[4]
                CarLog.e("当前温度或故障码",left1.toString())
                val level: Byte = data[5]
                val left2: Byte = data[6]
                val unit: Byte = data[7]
                val coldMode: Byte = data[8]
                activity.setTemperatureUnitV9(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 25)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

    /**
     * V8 matches V9 apart from the unit setter it calls.
     */
    private fun parseReadDataV8(data: ByteArray?, activity: BleMainActivity) {
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                val left1: Byte = data[4]
                CarLog.e("当前温度或故障码",left1.toString())
                val level: Byte = data[5]
                val left2: Byte = data[6]
                val unit: Byte = data[7]
                val coldMode: Byte = data[8]
                activity.setTemperatureUnitV8(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 25)
                activity.setSaveLevel(level.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

    /**
     * V6 layout: 4-5 left1 and 7-8 left2 as two-byte values, 6 level, 9 unit, 10 cold mode, 11
     * work mode.
     */
    private fun parseReadDataV6(data: ByteArray?, activity: BleMainActivity) {
        val b2 = ByteArray(2)
        if (checkDataCS(data)) {
            val type: Byte = data!![2]
            if ((type.toInt() == 1 || type.toInt() == 2) && data.size > 11) { //数据格式正确
                val charge: Byte = data[3]
                arraycopy(data, 4, b2, 0, 2)
                val left1 = byteToShort(b2)
                val level: Byte = data[6]
                arraycopy(data, 7, b2, 0, 2)
                val left2 = byteToShort(b2)
                val unit: Byte = data[9]
                val coldMode: Byte = data[10]
                // Stored before the activity calls below, so any range getter read during them
                // already sees this frame's mode.
                mWorkMode = data[11]
                activity.setTemperatureUnitV6(unit.toInt())
                activity.setLeftFourTemperature(left1.toInt(), left2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge.toInt() * 25)
                activity.setSaveLevel(level.toInt())
                // Uses setColdModeV6 rather than setColdMode, then refreshes the work-mode
                // control.
                activity.setColdModeV6(coldMode.toInt())
                activity.setWorkModeV6()
                activity.setRightSeekBarVisible(View.GONE)
            }
        }
    }

    /**
     * Encodes a temperature for an outgoing frame. On VERSION_TWO and VERSION_SIX the value goes
     * through intToBytes. Elsewhere toByte keeps only the low 8 bits, so -5 becomes 0xFB, and a
     * value such as 140, the V2 Fahrenheit maximum, would not fit in one signed byte.
     */
    fun byteToHexProxy(temperature: Int): String {
        return if (isHotVersion || mFirmVersion == VERSION_SIX) byteArrayToHex(intToBytes(temperature)) else byteToHex(temperature.toByte())
    }

    /**
     * Routes a write frame by the version stored from the last read frame. The checks run in
     * order, so VERSION_TWO is caught by isHotVersion, and VERSION_ONE, VERSION_SEVEN and any
     * unknown version take the V1 parser.
     */
    fun parseWriteDataProxy(justWrite: ByteArray?, activity: BleMainActivity) {
        if (isHotVersion) parseWriteDataV2(justWrite, activity)
        else if (mFirmVersion == VERSION_THREE) parseWriteDataV3(justWrite, activity)
        else if (mFirmVersion == VERSION_FOUR) parseWriteDataV4(justWrite, activity)
        else if (mFirmVersion == VERSION_FIVE) parseWriteDataV5(justWrite, activity)
        else if (mFirmVersion == VERSION_SIX) parseWriteDataV6(justWrite, activity)
        else if (mFirmVersion == VERSION_EIGHT) parseWriteDataV8(justWrite, activity)
        else if (mFirmVersion == VERSION_NINE) parseWriteDataV9(justWrite, activity)
        else parseWriteDataV1(justWrite, activity)
    }

    /**
     * Write frames are not checksummed: null or any frame of five bytes or fewer is ignored. Byte
     * 2 selects the operation and byte 3 carries its value; unknown operations do nothing.
     */
    private fun parseWriteDataV1(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            // Op 3 carries set values and the unit, which a version-specific helper decodes.
            3 -> setTempOrUnitV1(justWrite, activity)
        }
    }

    /**
     * Same operations as V1, but op 3 goes through the two-byte layout of setTempOrUnitV2.
     */
    private fun parseWriteDataV2(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            3 -> setTempOrUnitV2(justWrite, activity)
        }
    }

    /**
     * V3 reuses the V1 op 3 layout and adds op 6.
     */
    private fun parseWriteDataV3(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            3 -> setTempOrUnitV1(justWrite, activity)
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            6 -> {
                // The raw box-type byte is stored before setBoxControlV3, so the activity call
                // runs after mBoxType already holds the new value.
                mBoxType = justWrite[3]
                activity.setBoxControlV3()
            }
        }
    }

    /**
     * Like V3, but op 3 goes through setTempOrUnitV4 to use its unit setter.
     */
    private fun parseWriteDataV4(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            3 -> setTempOrUnitV4(justWrite, activity)
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            6 -> {
                mBoxType = justWrite[3]
                activity.setBoxControlV3()
            }
        }
    }

    /**
     * No op 6 here; only ops 3, 4 and 5 are handled.
     */
    private fun parseWriteDataV5(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            3 -> setTempOrUnitV5(justWrite, activity)
        }
    }

    /**
     * In this parser op 6 changes the work mode, not the box type as it does in V3 and V4.
     */
    private fun parseWriteDataV9(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            3 -> setTempOrUnitV9(justWrite, activity)
            6 -> {
                // mWorkMode must be set before setWorkModeTempV6, which reads it to choose 18 or
                // -22. The eco flag is then reapplied as 1 or 0 through setColdModeV6.
                mWorkMode = justWrite[3]
                activity.setWorkModeV6() //模式按钮图文
                setWorkModeTempV6(activity) //设置界面温度
                activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
            }

        }
    }

    /**
     * Identical to V9 apart from the op 3 helper.
     */
    private fun parseWriteDataV8(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            3 -> setTempOrUnitV8(justWrite, activity)
            6 -> {
                mWorkMode = justWrite[3]
                activity.setWorkModeV6() //模式按钮图文
                setWorkModeTempV6(activity) //设置界面温度
                activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
            }

        }
    }

    /**
     * Same operation set as V8 and V9; op 3 uses the two-byte set value read by setTempOrUnitV6.
     */
    private fun parseWriteDataV6(justWrite: ByteArray?, activity: BleMainActivity) {
        if (justWrite == null || justWrite.size <= 5) {
            return
        }
        val op = justWrite[2]
        when (op.toInt()) {
            4 -> activity.setSaveLevel(justWrite[3].toInt())
            5 -> activity.setColdMode(justWrite[3].toInt())
            3 -> setTempOrUnitV6(justWrite, activity)
            6 -> {
                mWorkMode = justWrite[3]
                activity.setWorkModeV6() //模式按钮图文
                setWorkModeTempV6(activity) //设置界面温度
                activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
            }

        }
    }

    /**
     * Layout: 3 left set value, 4 right set value, 5 unit. The unit is always applied, and both
     * sides are always refreshed, but in eco mode the set values are skipped.
     */
    private fun setTempOrUnitV1(justWrite: ByteArray, activity: BleMainActivity) {
        val unit = justWrite[5]
        activity.setTemperatureUnit(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            // Every write helper passes -100 as the first argument here.
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * Two-byte set values at 3-4 and 5-6, with the unit at byte 7.
     */
    private fun setTempOrUnitV2(justWrite: ByteArray, activity: BleMainActivity) {
        val b2 = ByteArray(2)
        val unit = justWrite[7]
        activity.setTemperatureUnitV2(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            arraycopy(justWrite, 3, b2, 0, 2)
            activity.setLeftFourTemperature(-100, byteToShort(b2).toInt(), unit.toInt())
            arraycopy(justWrite, 5, b2, 0, 2)
            activity.setRightFourTemperature(-100, byteToShort(b2).toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * Same layout as setTempOrUnitV1, using the V4 unit setter.
     */
    private fun setTempOrUnitV4(justWrite: ByteArray, activity: BleMainActivity) {
        val unit = justWrite[5]
        activity.setTemperatureUnitV4(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * One-side layout: 3 left set value, 4 unit; the right side is given 0.
     */
    private fun setTempOrUnitV5(justWrite: ByteArray, activity: BleMainActivity) {
        val unit = justWrite[4]
        activity.setTemperatureUnit(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * Same as setTempOrUnitV5, using the V9 unit setter.
     */
    private fun setTempOrUnitV9(justWrite: ByteArray, activity: BleMainActivity) {
        val unit = justWrite[4]
        activity.setTemperatureUnitV9(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * Same as setTempOrUnitV5, using the V8 unit setter.
     */
    private fun setTempOrUnitV8(justWrite: ByteArray, activity: BleMainActivity) {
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
     * The left set value takes two bytes at 3-4, which moves the unit to byte 5; the right side is
     * given 0.
     */
    private fun setTempOrUnitV6(justWrite: ByteArray, activity: BleMainActivity) {
        val b2 = ByteArray(2)
        val unit = justWrite[5] // 0为°C，1为°F
        activity.setTemperatureUnitV6(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            arraycopy(justWrite, 3, b2, 0, 2)
            activity.setLeftFourTemperature(-100, byteToShort(b2).toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /**
     * After a work-mode change the set point resets to the lower bound of the new mode's range.
     * Hot gives 18 °C and cold gives -22 °C, the same as cMinV6. The unit follows the activity's
     * current display string rather than the frame.
     */
    private fun setWorkModeTempV6(activity: BleMainActivity) {
        // Only the exact string "°F" selects Fahrenheit; any other mUnit value counts as Celsius.
        val unit = if (activity.mUnit == "°F") 1 else 0
        // These values are Celsius, so they are passed with unit 0 and the Fahrenheit set point is
        // derived from them.
        val temperature = if (mWorkMode == WORK_MODE_HOT) 18 else -22
        activity.setTemperatureUnitV6(unit)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, temperature, 0)
            activity.setRightFourTemperature(-100, 0, unit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    //校验位为倒数第二个字节，等于其前面所有字节之和的低8位
    private fun checkDataCS(data: ByteArray?): Boolean {
        // Null, empty or one-byte input fails here before any indexing, which is what lets the !!
        // in this method and in its callers hold.
        if (checkDataEmpty(data) || data!!.size < 2) return false
        // Checksum rule: the second-to-last byte must equal the low 8 bits of the sum of every
        // byte before it; the last byte is not summed. Bytes are summed as signed values, which
        // gives the same low 8 bits as an unsigned sum. Example: bytes 0x01, 0x02, 0xFF sum to 1 +
        // 2 - 1 = 2, so the checksum byte must be 0x02. A one-byte array has no checksum and is
        // rejected above.
        val cs = data[data.size - 2]
        var sum = 0
        for (i in 0 until data.size - 2) {
            sum += data[i]
        }
        return cs == (sum and 0xff).toByte()
    }

    /**
     * Guard for checkDataCS: true for null or zero-length input.
     */
    private fun checkDataEmpty(data: ByteArray?): Boolean {
        return data == null || data.isEmpty()
    }

    /**
     * Applies the same type-byte test, 1 or 2, that the read parsers use, but without the checksum
     * or length check; an array shorter than three bytes throws on data[2].
     */
    fun wifiReadDataType(data: ByteArray): Boolean =
        data[2].toInt() == 2 || data[2].toInt() == 1
}
