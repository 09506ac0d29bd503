/*
 * Holds the cooler's firmware-version state in a process-wide singleton and turns BLE frames into
 * display updates on BleNewOneMainActivity. parseReadDataProxy checks the checksum and decides the
 * version. A 13-byte frame counts as version one; any other length takes the version from its
 * third-from-last byte. It saves that version under "ble_version", runs the matching read parser
 * and then calls setVersion. parseWriteDataProxy, the temperature-range getters and byteToHexProxy
 * do not read the frame's version; they branch on the stored mFirmVersion and mWorkMode. Until a
 * read frame has passed the checksum, they therefore fall back to version-one behaviour.
 */
package com.lordelix.refrigerator.module.ble.helper

import android.view.View

import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.module.ble.BleNewOneMainActivity
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.widget.SP

/**
 * Every field here is mutable global state. Any caller that reads a range getter sees the values
 * left by the last frame parsed, whatever screen parsed it.
 */
object BleNewOneVersionHelper {

    /**
     * mBoxType starts as TYPE_LEFT. A command-6 frame on V3 or V4 overwrites it with the raw byte
     * at index 3, so it can hold values other than these three constants.
     */
    var TYPE_BOTH: Byte = 0   //&& 关 那就是双开
    var TYPE_LEFT: Byte = 1  //(&& 左开）那就是左开
    var TYPE_RIGHT: Byte = 2   //可以直接上流程就是独右开
    var mBoxType: Byte = TYPE_LEFT
    /**
     * mWorkMode is set from byte 11 of a V6 read frame and from byte 3 of a command-6 write frame
     * on V6, V8 and V9. The V6 range getters and setWorkModeTempV6 compare it only against
     * WORK_MODE_HOT, so any value other than 1 is handled as cold.
     */
    var WORK_MODE_COLD: Byte = 0
    var WORK_MODE_HOT: Byte = 1
    var mWorkMode: Byte = WORK_MODE_COLD

    /**
     * These are compared with values read from the frame. VERSION_ONE is 0, and no constant equals
     * 1.
     */
    var VERSION_ONE = 0   //旧版蓝牙
    var VERSION_TWO = 2   //冷热空调
    var VERSION_THREE = 3  // 大小开双温区
    var VERSION_FOUR = 4  // 电压等级更改
    var VERSION_FIVE = 5  // 单大开
    var VERSION_SIX = 6   // 12V双温区 -- V6
    var VERSION_SEVEN = 7   // 12V单温区 -- V7
    var VERSION_EIGHT = 8   //新版双向压缩机
    var VERSION_NINE = 9  // v9压缩机

    /**
     * Starts at VERSION_ONE. parseReadDataProxy sets it to 0 for a 13-byte frame. For any other
     * length it takes the version byte as is, so it can also hold values that match no constant.
     */
    var mFirmVersion = VERSION_ONE

    /**
     * True only for VERSION_TWO. It picks the hot limits in getCMax and getFMax, the multi-byte
     * encoding in byteToHexProxy and the V2 branch in parseWriteDataProxy.
     */
    fun isHotVersion() : Boolean{
        return mFirmVersion == VERSION_TWO
    }

    /**
     * The upper Celsius limit is 60 on a V2 unit and 10 on any other. The lower limit comes from
     * getCMin, which does not depend on the version.
     */
    fun getCMax() : Int{
        return if (isHotVersion()) 60 else 10
    }

    /**
     * Fahrenheit counterpart of getCMax: 140 on V2, otherwise 50.
     */
    fun getFMax() : Int{
        return if (isHotVersion()) 140 else 50
    }

    /**
     * The V8 and V9 limits are fixed and do not read any state. They share the same maximum (20
     * °C, 68 °F) and differ only in the minimum: -20/-4 for V8 and -22/-8 for V9.
     */
    fun getCMaxV8() : Int{
        return 20
    }


    fun getCMinV8() : Int{
        return -20
    }

    fun getCMaxV9() : Int{
        return 20
    }


    fun getCMinV9() : Int{
        return -22
    }

    fun getFMaxV8() : Int{
        return 68
    }

    fun getFMinV8() : Int{
        return -4
    }

    fun getFMaxV9() : Int{
        return 68
    }

    fun getFMinV9() : Int{
        return -8
    }


    /**
     * Returns the same -22 °C and -8 °F for every version; these match the V9 minimums.
     */
    fun getCMin() : Int{
        return -22
    }

    fun getFMin() : Int{
        return -8
    }


    /**
     * The checks run in order and the V4 test comes first. For example, mFirmVersion 6 with
     * mWorkMode 1 gives 50, mFirmVersion 6 with mWorkMode 0 gives 10, and mFirmVersion 4 gives 5
     * whatever the mode is.
     */
    fun getCMaxBig() : Int{
        return if (mFirmVersion == VERSION_FOUR) 5 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 50 else 10
    }

    /**
     * The same cascade for the lower bound: 0 on V4, 18 on V6 in hot mode, and -22 otherwise.
     */
    fun getCMinBig() : Int{
        return if (mFirmVersion == VERSION_FOUR) 0 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 18 else -22
    }

    fun getCMinSmall() : Int{
        return -22
    }

    /**
     * For the small compartment only V4 changes the maximum, to -18. The minimum stays -22 in
     * every case.
     */
    fun getCMaxSmall() : Int{
        return if (mFirmVersion == VERSION_FOUR) -18 else 10
    }


    /**
     * Fahrenheit versions of the cascades above: 41 and 32 on V4, 122 and 64 on V6 in hot mode,
     * and 50 and -8 otherwise.
     */
    fun getFMaxBig() : Int{
        return if (mFirmVersion == VERSION_FOUR) 41 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 122 else 50
    }

    fun getFMinBig() : Int{
        return if (mFirmVersion == VERSION_FOUR) 32 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 64 else -8
    }

    fun getFMinSmall() : Int{
        return -8
    }

    /**
     * The maximum for the small compartment in Fahrenheit: 0 on V4 and 50 otherwise.
     */
    fun getFMaxSmall() : Int{
        return if (mFirmVersion == VERSION_FOUR) 0 else 50
    }


    /**
     * These V6 getters match the V6 and default branches of the Big getters but skip the V4 case.
     * When mFirmVersion is not 6 they return the cold values (10, -22, 50, -8) whatever mWorkMode
     * is.
     */
    fun getCMaxV6() : Int{
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 50 else 10
    }

    fun getCMinV6() : Int{
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 18 else -22
    }

    fun getFMaxV6() : Int{
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 122 else 50
    }

    fun getFMinV6() : Int{
        return if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT) 64 else -8
    }

    /**
     * Logs the frame as hex before validating it, so frames that fail the checksum still reach the
     * log.
     */
    fun parseReadDataProxy(data: ByteArray?, activity: BleNewOneMainActivity) {
        if (data != null && data.size > 0) {
            val hexString = HexUtil.byteArrayToHex(data)
            CarLog.e("parseReadDataProxy", hexString)
        }
        // If the checksum fails, nothing changes: the version, SP and the activity all stay as
        // they were, and setVersion is not called.
        if (checkDataCS(data)) {
            // Length alone decides the V1 path. For other lengths, index size-3 is the byte just
            // before the checksum; in a 16-byte frame that is index 13.
            if (data!!.size == 13) {
                mFirmVersion = VERSION_ONE
                parseReadDataV1(data, activity)
                // SP receives 1 here while mFirmVersion becomes VERSION_ONE (0). Code that reads
                // "ble_version" therefore sees 1 for this path.
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "ble_version", 1)
            } else {
                // The signed byte is stored as it is. If it matches none of the branches below,
                // the value is still saved to SP and setVersion still runs, but no parser updates
                // the display.
                mFirmVersion = data[data.size - 3].toInt()
                SP.getInstance()?.PutData(BaseApplication.getInstance(), "ble_version", mFirmVersion)

                if (mFirmVersion == VERSION_TWO) {
                    parseReadDataV2(data, activity)
                } else if (mFirmVersion == VERSION_THREE){
                    parseReadDataV3(data, activity)
                } else if (mFirmVersion == VERSION_FOUR) {
                    parseReadDataV4(data, activity)
                } else if (mFirmVersion == VERSION_FIVE) {
                    parseReadDataV5(data, activity)
                } else if (mFirmVersion == VERSION_SIX) {
                    parseReadDataV6(data, activity)
                } else if (mFirmVersion == VERSION_SEVEN) {
                    parseReadDataV7(data, activity)
                } else if (mFirmVersion == VERSION_EIGHT) {
                    parseReadDataV8(data, activity)
                } else if (mFirmVersion == VERSION_NINE) {
                    parseReadDataV9(data, activity)
                }
            }
            // Runs after the version parser, once for every frame that passes the checksum.
            activity.setVersion()
        }
    }

    /**
     * V7 layout: charge at 3, c1 at 4, f1 at 5, f2 at 6, unit at 7, work mode at 8, then index 9.
     * The left side gets c1 paired with f2. Only the left display and the cold mode are refreshed;
     * the charge is not passed to the activity.
     */
    private fun parseReadDataV7(data: ByteArray?, activity: BleNewOneMainActivity) {
        if (checkDataCS(data)) {
            // Every read parser repeats this guard: byte 2 must be 1 or 2 (the same test as
            // wifiReadDataType), and the frame must have at least 12 bytes.
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val c1 = data[4]
                CarLog.e("当前温度或故障码","$c1")
                val f1 = data[5]
                val f2 = data[6]
                val unit = data[7]
                val workMode = data[8]
                val carYaBi = data[9]
                activity.setTemperatureUnitV7(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setColdMode(workMode.toInt())
            }
        }
    }

    /**
     * V1 layout: charge at 3, c1 and f1 at 4-5, c2 and f2 at 6-7, index 8, unit at 9, work mode at
     * 10. As in V7, the left side gets c1 with f2.
     */
    private fun parseReadDataV1(data: ByteArray?, activity: BleNewOneMainActivity) {
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val c1 = data[4]
                val f1 = data[5]
                val c2 = data[6]
                val f2 = data[7]
                val reserved = data[8]
                val unit = data[9]
                val workMode = data[10]
                activity.setTemperatureUnit(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                // Byte times Int gives an Int, so the product does not wrap at byte width. A
                // charge byte of 5 gives 100; a negative byte gives a negative result.
                activity.setCharge(charge * 20)
                //开关机操作
                activity.setColdMode(workMode.toInt())
            }
        }
    }

    /**
     * V2 values are two bytes each, converted by HexUtil.byteToShort. c1 and c2 sit at 4 and 6, a
     * door byte at 8, f1 and f2 at 9 and 11, the unit at 13 and the mode at 14. The layout
     * therefore reaches index 14.
     */
    private fun parseReadDataV2(data: ByteArray?, activity: BleNewOneMainActivity) {
        val temp = ByteArray(2)
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                // The same two-byte buffer is reused. Each arraycopy overwrites both bytes before
                // byteToShort reads them.
                System.arraycopy(data, 4, temp, 0, temp.size)
                val c1 = HexUtil.byteToShort(temp)
                System.arraycopy(data, 6, temp, 0, temp.size)
                val c2 = HexUtil.byteToShort(temp)
                val doorStatus = data[8]
                System.arraycopy(data, 9, temp, 0, temp.size)
                val f1 = HexUtil.byteToShort(temp)
                System.arraycopy(data, 11, temp, 0, temp.size)
                val f2 = HexUtil.byteToShort(temp)

                val unit = data[13]
                val mode = data[14]
                activity.setTemperatureUnitV2(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f1.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(c2.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 20)
            }
        }
    }

    //大小开双温区
    private fun parseReadDataV3(data: ByteArray?, activity: BleNewOneMainActivity) {
        // Single-byte, two-zone layout: the Celsius pair is at 4-5, then index 6, the Fahrenheit
        // pair at 7-8, the unit at 9 and the mode at 10. Each side gets its own C/F pair.
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val leftC = data[4]
                val rightC = data[5]
                val reserved = data[6]
                val leftF = data[7]
                val rightF = data[8]
                val unit = data[9]          //当前单位
                val workMode = data[10]
                activity.setTemperatureUnit(unit.toInt())
                activity.setLeftFourTemperature(leftC.toInt(), leftF.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(rightC.toInt(), rightF.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 20)
            }
        }
    }

    //蓝牙协议更改版
    private fun parseReadDataV4(data: ByteArray?, activity: BleNewOneMainActivity) {
        // Same byte layout as V3; the only difference is that the unit goes through
        // setTemperatureUnitV4.
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val c1 = data[4]
                val c2 = data[5]
                val reserved = data[6]
                val f1 = data[7]
                val f2 = data[8]
                val unit = data[9]
                val workMode = data[10]  //开关机操作
                activity.setTemperatureUnitV4(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f1.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(c2.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 20)
            }
        }
    }

    //单大开
    private fun parseReadDataV5(data: ByteArray?, activity: BleNewOneMainActivity) {
        // V5 calls setUIDifferent before setting any temperature. It then feeds the right side
        // fixed zeros and hides the right seek bar, so only the left side is driven by the frame
        // (c1 at 4 with f1 at 6).
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val c1 = data[4]
                val c2 = data[5]
                val f1 = data[6]
                val unit = data[7]
                val workMode = data[8]
                activity.setTemperatureUnit(unit.toInt())
                activity.setUIDifferent()
                activity.setLeftFourTemperature(c1.toInt(), f1.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 20)
                activity.setRightSeekBarVisible(View.GONE)
            }
        }
    }

    //新版蓝牙 v9 适配
    private fun parseReadDataV9(data: ByteArray?, activity: BleNewOneMainActivity) {
        // Uses the V7/V8 layout, but also zeroes the right side. Charge is scaled by 25 rather
        // than 20; for example, a charge byte of 4 gives 100.
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val c1 = data[4]
                CarLog.e("当前温度或故障码","$c1")
                val f1 = data[5]
                val f2 = data[6]
                val unit = data[7]
                val workMode = data[8]
                activity.setTemperatureUnitV9(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 25)
            }
        }
    }

//新版蓝牙 v8 适配
    private fun parseReadDataV8(data: ByteArray?, activity: BleNewOneMainActivity) {
        // Like V9, but the right side is not refreshed and the unit goes through
        // setTemperatureUnitV8.
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val c1 = data[4]
                CarLog.e("当前温度或故障码","$c1")
                val f1 = data[5]
                val f2 = data[6]
                val unit = data[7]
                val workMode = data[8]
                activity.setTemperatureUnitV8(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setCharge(charge * 25)
            }
        }
    }


    //12v构建双温区 v6
    private fun parseReadDataV6(data: ByteArray?, activity: BleNewOneMainActivity) {
        // V6 mixes widths: a two-byte c1 at 4-5, a single c2 at 6, a two-byte f2 at 7-8, the unit
        // at 9 and the mode at 10. The guard ensures index 11 exists for mWorkMode.
        val temp = ByteArray(2)
        if (checkDataCS(data)) {
            if ((data!![2] == 1.toByte() || data[2] == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                System.arraycopy(data, 4, temp, 0, temp.size)
                val c1 = HexUtil.byteToShort(temp)
                val c2 = data[6]
                System.arraycopy(data, 7, temp, 0, temp.size)
                val f2 = HexUtil.byteToShort(temp)
                val unit = data[9]
                val mode = data[10]
                // Stored before the activity calls, so the V6 range getters and byteToHexProxy
                // already reflect this frame's mode while the display refreshes.
                mWorkMode = data[11]  //len = 0x0c 的时候才获取
                activity.setTemperatureUnitV6(unit.toInt())
                activity.setLeftFourTemperature(c1.toInt(), f2.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(0, 0, unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 25)
                activity.setColdModeV6(mode.toInt())
                activity.setRightSeekBarVisible(View.GONE)
            }
        }
    }


    /**
     * Performs the same byte-2 test as the read parsers, without checking for null or length. The
     * caller must pass at least three bytes, or indexing throws.
     */
    fun wifiReadDataType(data: ByteArray) : Boolean{
        return data[2] == 2.toByte() || data[2] == 1.toByte()
    }

    /**
     * V2 and V6 setpoints use the multi-byte form from HexUtil.intToBytes. Every other version
     * truncates to one byte. For example, -22 keeps its two's-complement low byte, while a value
     * outside -128..127 wraps.
     */
    fun byteToHexProxy(temperature: Int): String {
        return if (isHotVersion() || mFirmVersion == VERSION_SIX) {
            //热空调是2个byte标识
            val byteArray = HexUtil.intToBytes(temperature)
            HexUtil.byteArrayToHex(byteArray)
        } else {
            HexUtil.byteToHex(temperature.toByte())
        }
    }

    /**
     * Dispatch goes by the stored mFirmVersion, not by the frame. V7, VERSION_ONE and any
     * unmatched version all take the V1 path. Byte 2 of the frame picks the command: 3 changes the
     * temperature or unit, and 6 changes the box type or work mode where it is handled.
     */
    fun parseWriteDataProxy(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (isHotVersion()) {
            parseWriteDataV2(justWrite, activity)
        } else if(mFirmVersion == VERSION_THREE){
            //大小开
            parseWriteDataV3(justWrite, activity)
        } else if (mFirmVersion == VERSION_FOUR) {
            //大小开
            parseWriteDataV4(justWrite, activity)
        } else if (mFirmVersion == VERSION_FIVE) {
            //单大开
            parseWriteDataV5(justWrite, activity)
        } else if (mFirmVersion == VERSION_SIX) {
            //12v双温区
            parseWriteDataV6(justWrite, activity)
        } else if (mFirmVersion == VERSION_EIGHT) {
            //新版双向压缩机
            parseWriteDataV8(justWrite, activity)
        } else if (mFirmVersion == VERSION_NINE) {
            //v9 压缩机
            parseWriteDataV9(justWrite, activity)
        } else {
            parseWriteDataV1(justWrite, activity)
        }
    }

    /**
     * The length check guarantees indexes 3 through 5, which setTempOrUnitV1 reads.
     */
    private fun parseWriteDataV1(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV1(justWrite, activity)
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
            }
        }
    }

    /**
     * Command 3 goes to setTempOrUnitV2, whose two-byte values and unit at index 7 extend past the
     * six bytes that this guard ensures.
     */
    private fun parseWriteDataV2(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV2(justWrite, activity)
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
            }
        }
    }

    /**
     * Command 3 reuses the V1 handler. Command 6 stores byte 3 as the box type without refreshing
     * the display.
     */
    private fun parseWriteDataV3(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV1(justWrite, activity)  //V3的写入数据逻辑和V1的写入数据逻辑一样
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
                6.toByte() -> {
                    mBoxType = justWrite[3]
                }
            }
        }
    }

    /**
     * Same commands as V3, but command 3 goes to the V4 handler, which also refreshes the right
     * side.
     */
    private fun parseWriteDataV4(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV4(justWrite, activity)  //V4的写入数据逻辑和V1的写入数据逻辑不一样
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
                6.toByte() -> {
                    mBoxType = justWrite[3]
                }
            }
        }
    }

    /**
     * Handles only command 3; V5 has no command-6 branch.
     */
    private fun parseWriteDataV5(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV5(justWrite, activity)
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
            }
        }
    }


    //v9 适配
    private fun parseWriteDataV9(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        // Command 6 must set mWorkMode first, because setWorkModeTempV6 reads it to choose the new
        // setpoint. The cold-mode display is then taken from the activity's eco flag, not from the
        // frame.
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV9(justWrite, activity) //调整温度或修改单位path
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
                6.toByte() -> {
                    mWorkMode = justWrite[3]  //修改工作模式温区
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }


    //新版v8 适配
    private fun parseWriteDataV8(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        // Same as V9, except that command 3 goes to the V8 handler. Command 6 also reuses the V6
        // mode-reset logic.
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV8(justWrite, activity) //调整温度或修改单位path
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
                6.toByte() -> {
                    mWorkMode = justWrite[3]  //修改工作模式温区
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }


    /**
     * Command 3 reads a two-byte setpoint. Command 6 follows the same order as V8 and V9:
     * mWorkMode first, then the setpoint reset, then the mode display.
     */
    private fun parseWriteDataV6(justWrite: ByteArray?, activity: BleNewOneMainActivity) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                3.toByte() -> {
                    setTempOrUnitV6(justWrite, activity) //调整温度或修改单位path
                }
                4.toByte() -> {
                    val value = justWrite[3]
                }
                5.toByte() -> {
                    val value = justWrite[3]
                }
                6.toByte() -> {
                    mWorkMode = justWrite[3]  //修改工作模式温区
                    setWorkModeTempV6(activity)
                    activity.setColdModeV6(if (activity.mCurrentIsEcoMode) 1 else 0)
                }
            }
        }
    }

    //V1 调整温度或修改单位path
    private fun setTempOrUnitV1(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // Layout: left setpoint at 3, right setpoint at 4, unit at 5. Every write handler passes
        // -100 as the first argument, where read parsers pass a frame byte. In eco mode the
        // setpoints are skipped but the unit is still applied. Only the left display is refreshed
        // here.
        val unit = justWrite[5]
        activity.setTemperatureUnit(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
    }

    //V2 调整温度或修改单位path
    private fun setTempOrUnitV2(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // Two-byte setpoints at 3-4 and 5-6, with the unit at 7. This is the widest write layout
        // in this object.
        val temp = ByteArray(2)
        val unit = justWrite[7]
        activity.setTemperatureUnitV2(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            System.arraycopy(justWrite, 3, temp, 0, temp.size)
            activity.setLeftFourTemperature(-100, HexUtil.byteToShort(temp).toInt(), unit.toInt())
            System.arraycopy(justWrite, 5, temp, 0, temp.size)
            activity.setRightFourTemperature(-100, HexUtil.byteToShort(temp).toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    //V4 调整温度或修改单位path
    private fun setTempOrUnitV4(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // Same layout as V1, but the unit goes through setTemperatureUnitV4 and both sides are
        // refreshed.
        val unit = justWrite[5]
        activity.setTemperatureUnitV4(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    //单大开
    private fun setTempOrUnitV5(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // Single-zone layout: setpoint at 3, unit at 4. The right side is always given 0.
        val unit = justWrite[4]
        activity.setTemperatureUnit(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }



    //v9 调整温度或修改单位path
    private fun setTempOrUnitV9(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // Same layout as V5 and V8; each of these uses its own unit setter.
        val unit = justWrite[4]
        activity.setTemperatureUnitV9(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }


    //新版双向V8 调整温度或修改单位path
    private fun setTempOrUnitV8(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // Identical to setTempOrUnitV9 except for setTemperatureUnitV8.
        val unit = justWrite[4]
        activity.setTemperatureUnitV8(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    //V6 调整温度或修改单位path
    private fun setTempOrUnitV6(justWrite: ByteArray, activity: BleNewOneMainActivity) {
        // The two-byte left setpoint is at 3-4 and the unit at 5; the right side is always 0.
        val temp = ByteArray(2)
        val unit = justWrite[5]
        activity.setTemperatureUnitV6(unit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            System.arraycopy(justWrite, 3, temp, 0, temp.size)
            activity.setLeftFourTemperature(-100, HexUtil.byteToShort(temp).toInt(), unit.toInt())
            activity.setRightFourTemperature(-100, 0, unit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    //工作模式后温区写入
    private fun setWorkModeTempV6(activity: BleNewOneMainActivity){
        // The unit is 1 only when mUnit equals "°F" exactly; any other string, including "°C",
        // gives 0.
        val unit = if (activity.mUnit == "°F") 1 else 0
        // After a mode change the setpoint jumps to the lower bound of the new range: 18 in hot
        // mode, -22 in cold mode, as in getCMinV6. The value is Celsius, so it goes in with unit 0.
        val temp = if (mWorkMode == WORK_MODE_HOT) 18 else -22
        activity.setTemperatureUnitV6(unit)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, temp, 0)
            activity.setRightFourTemperature(-100, 0, unit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    // 校验和：倒数第二个字节等于其前面所有字节之和的低8位
    private fun checkDataCS(data: ByteArray?): Boolean {
        // Null input and frames shorter than two bytes return false, so callers can rely on a
        // non-empty array after a true result.
        if (!checkDataEmpty(data) && data!!.size > 1) {
            // Bytes are signed, but the low 8 bits of the sum are the same either way. For
            // example, 0xF0 and 0x20 add as -16 + 32 = 16, and as unsigned bytes 240 + 32 = 272,
            // which masks to 16.
            val result = data[data.size - 2]
            var sum = 0
            // The sum covers every byte except the last two: the checksum byte and the final byte.
            for (i in 0 until data.size - 2) {
                sum += data[i]
            }
            // Masking to 0..255 and converting back with toByte gives the same signed form as
            // result, so the == compares like with like.
            val cs = (sum and 255).toByte()
            return result == cs
        }
        return false
    }

    /**
     * True for null or for a zero-length array.
     */
    private fun checkDataEmpty(data: ByteArray?): Boolean {
        return data == null || data.size <= 0
    }

}
