/*
 * Holds the firmware version and box type of the connected refrigerator as shared mutable state,
 * and decodes its read and write frames into calls on WifiMainActivity. parseReadDataProxy checks
 * the checksum, takes the version from the frame length or from the byte before the checksum,
 * stores it in mFirmVersion and hands the frame to a per-version parser. parseWriteDataProxy and
 * the limit getters both read that stored version, so write frames are routed as version one until
 * a read frame has set another. Every parser pushes decoded values into the activity and then
 * refreshes its left and right temperature views.
 */
package com.lordelix.refrigerator.module.wifi.utils

import com.lordelix.refrigerator.module.wifi.WifiMainActivity
import com.lordelix.refrigerator.utils.HexUtil

object WifiVersionHelper {

    /**
     * Version codes compared against mFirmVersion; VERSION_ONE is never read from a frame but
     * assigned when a read frame is 13 bytes long.
     */
    var VERSION_ONE: Int = 0
    var VERSION_THREE: Int = 3
    var VERSION_FOUR: Int = 4
    /**
     * mBoxType receives the raw frame byte rather than one of these constants, so any value is
     * stored as received.
     */
    var TYPE_LEFT: Byte = 1
    var TYPE_RIGHT: Byte = 2
    var TYPE_BOTH: Byte = 0;


    var mFirmVersion = VERSION_ONE
    var mBoxType: Byte = TYPE_LEFT

    /**
     * Version four gives the narrower ranges (C pair: big 0..5, small -22..-18; F pair: big
     * 32..41, small -8..0); every other version gives -22..10 and -8..50.
     */
    fun getCMaxBig(): Int {
        return if (mFirmVersion == VERSION_FOUR) 5 else 10
    }

    fun getCMinSmall(): Int {
        return -22
    }

    fun getCMinBig(): Int {
        return if (mFirmVersion == VERSION_FOUR) 0 else -22
    }

    fun getCMaxSmall(): Int {
        if (mFirmVersion == VERSION_FOUR) {
            return -18
        }

        return 10
    }



    fun getFMaxBig(): Int {
        return if (mFirmVersion == VERSION_FOUR) 41 else 50
    }

    fun getFMinBig(): Int {
        return if (mFirmVersion == VERSION_FOUR) 32 else -8
    }

    fun getFMaxSmall(): Int {
        if (mFirmVersion == VERSION_FOUR) {
             return  0;
         }
           return  50;
    }

    fun getFMinSmall(): Int {
        return -8
    }

    // 解析数据 差异化版本
    fun parseReadDataProxy(data: ByteArray?, activity: WifiMainActivity){
        if (checkDataCS(data)){
            // A 13-byte frame is version one whatever its bytes say.
            if (data!!.size == 13) {
                mFirmVersion = VERSION_ONE;
                parseReadDataV1(data, activity)
            } else {
                // Otherwise the third-from-last byte, just before the checksum, is the version; a
                // value other than 3 or 4 is still stored, but no parser runs and
                // parseWriteDataProxy will then ignore write frames.
                mFirmVersion = data[data.size - 3].toInt();
                if (data[data.size - 3].toInt() == VERSION_THREE) {
                    parseReadDataV3(data, activity)
                } else if (data[data.size - 3].toInt() == VERSION_FOUR) {
                    parseReadDataV4(data, activity)
                }
            }
            // Called after every frame that passes the checksum, even when no parser ran.
            activity.setVersion()
        }
    }


     private fun parseReadDataV1(data: ByteArray?, activity: WifiMainActivity) {
        if (checkDataCS(data)) {
            val type = data!![2]
            // Only type 1 or 2 frames of at least 12 bytes are decoded; bytes 3 to 10 sit at fixed
            // positions.
            if ((type == 1.toByte() || type == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val leftSetTemp = data[4]
                val rightSetTemp = data[5]
                val ecoLevel = data[6]
                val leftRealTemp = data[7]
                val rightRealTemp = data[8]
                val unit = data[9]
                val coldMode = data[10]
                activity.setTemperatureUnit(unit.toInt())
                activity.setLeftFourTemperature(leftSetTemp.toInt(), leftRealTemp.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(rightSetTemp.toInt(), rightRealTemp.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                // The charge byte is scaled by 20, so 3 becomes 60.
                activity.setCharge(charge * 20)
                activity.setSaveLevel(ecoLevel.toInt())
                activity.setColdMode(coldMode.toInt())
            }
        }
    }

     private fun parseReadDataV3(data: ByteArray?, activity: WifiMainActivity) {
        if (checkDataCS(data)) {
            val type = data!![2]
            if ((type == 1.toByte() || type == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val leftSetTemp = data[4]
                val rightSetTemp = data[5]
                val ecoLevel = data[6]
                val leftRealTemp = data[7]
                val rightRealTemp = data[8]
                val unit = data[9]
                val coldMode = data[10]
                // Unlike version one, byte 11 carries the box type, and the box control is
                // refreshed after the other values.
                mBoxType = data[11]
                activity.setTemperatureUnit(unit.toInt())
                activity.setLeftFourTemperature(leftSetTemp.toInt(), leftRealTemp.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(rightSetTemp.toInt(), rightRealTemp.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 20)
                activity.setSaveLevel(ecoLevel.toInt())
                activity.setColdMode(coldMode.toInt())
                activity.setBoxControl()
            }

        }
    }



    private fun parseReadDataV4(data: ByteArray?, activity: WifiMainActivity) {
        if (checkDataCS(data)) {
            val type = data!![2]
            if ((type == 1.toByte() || type == 2.toByte()) && data.size > 11) {
                val charge = data[3]
                val leftSetTemp = data[4]
                val rightSetTemp = data[5]
                val ecoLevel = data[6]
                val leftRealTemp = data[7]
                val rightRealTemp = data[8]
                val unit = data[9]
                val coldMode = data[10]
                mBoxType = data[11]
                // Same layout as version three; only the unit goes through setTemperatureUnitV4.
                activity.setTemperatureUnitV4(unit.toInt())
                activity.setLeftFourTemperature(leftSetTemp.toInt(), leftRealTemp.toInt(), unit.toInt(), true)
                activity.setRightFourTemperature(rightSetTemp.toInt(), rightRealTemp.toInt(), unit.toInt(), true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(charge * 20)
                activity.setSaveLevel(ecoLevel.toInt())
                activity.setColdMode(coldMode.toInt())
                activity.setBoxControl()
            }

        }
    }

    // byte转16进制数据
    fun byteToHexProxy(temperature: Int): String? {
        // Only the low eight bits survive, so -5 is passed as the byte 0xFB and 256 as 0.
        return HexUtil.byteToHex(temperature.toByte())
    }

     // 写入数据后的处理
    fun parseWriteDataProxy(justWrite: ByteArray?, activity: WifiMainActivity) {
         // Routing depends on the version saved by the last read frame; any other stored value
         // drops the write frame silently.
         if (mFirmVersion == VERSION_ONE) {
              parseWriteDataV1(justWrite, activity);
          } else if (mFirmVersion == VERSION_THREE) {
              parseWriteDataV3(justWrite, activity);
          } else if (mFirmVersion == VERSION_FOUR) {
              parseWriteDataV4(justWrite, activity);
          }
    }

      private  fun parseWriteDataV1(
        justWrite: ByteArray?,
        activity: WifiMainActivity
    ) {
        // At least six bytes are required because setTempOrUnit reads index 5; byte 2 selects the
        // command and unknown codes are ignored.
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                0x03.toByte() -> {
                    setTempOrUnit(justWrite, activity)
                }
                0x04.toByte() -> {
                    activity.setSaveLevel(justWrite[3].toInt())
                }
                0x05.toByte() -> {
                    activity.setColdMode(justWrite[3].toInt())
                }
            }
        }
    }

     private fun parseWriteDataV3(
        justWrite: ByteArray?,
        activity: WifiMainActivity
    ) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                0x03.toByte() -> {
                    setTempOrUnit(justWrite, activity)
                }
                0x04.toByte() -> {
                    activity.setSaveLevel(justWrite[3].toInt())
                }
                0x05.toByte() -> {
                    activity.setColdMode(justWrite[3].toInt())
                }
                // Command 0x06 exists only for versions three and four and stores byte 3 as the
                // box type.
                0x06.toByte() -> {
                    mBoxType = justWrite[3];
                    activity.setBoxControl()
                }
            }
        }
    }

     private fun parseWriteDataV4(
        justWrite: ByteArray?,
        activity: WifiMainActivity
    ) {
        if (justWrite != null && justWrite.size > 5) {
            when (justWrite[2]) {
                0x03.toByte() -> {
                    // Version four differs from version three only in this temperature handler.
                    setTempOrUnitV4(justWrite, activity)
                }
                0x04.toByte() -> {
                    activity.setSaveLevel(justWrite[3].toInt())
                }
                0x05.toByte() -> {
                    activity.setColdMode(justWrite[3].toInt())
                }
                0x06.toByte() -> {
                    mBoxType = justWrite[3];
                    activity.setBoxControl()
                }
            }
        }
    }

    private fun setTempOrUnit(justWrite: ByteArray, activity: WifiMainActivity) {
        // Byte 5 is the unit, bytes 3 and 4 the left and right values; in eco mode only the unit
        // is applied before the views are redrawn, and the -100 first argument and omitted last
        // flag differ from the read path.
        val temperatureUnit = justWrite[5]
        activity.setTemperatureUnit(temperatureUnit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), temperatureUnit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), temperatureUnit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    private fun setTempOrUnitV4(justWrite: ByteArray, activity: WifiMainActivity) {
        // Same as setTempOrUnit except that the unit is set through setTemperatureUnitV4.
        val temperatureUnit = justWrite[5]
        activity.setTemperatureUnitV4(temperatureUnit.toInt())
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), temperatureUnit.toInt())
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), temperatureUnit.toInt())
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    // 校验数据合法性
     fun checkDataCS(data: ByteArray?): Boolean {
        // The second-to-last byte must equal the low eight bits of the sum of every byte before
        // it; bytes add as signed values, but masking with 0xFF yields the same low byte. Example:
        // 68 01 01 6A 16 sums 0x68+0x01+0x01=0x6A, matching. Null, empty and one-byte arrays fail.
        if (!checkDataEmpty(data) && data!!.size > 1) {
            val cs = data[data.size - 2]
            var sum = 0x00
            for (i in 0 until data.size - 2) {
                sum += data[i]
            }
            sum = sum and 0xFF
            if (cs == sum.toByte()) {
                return true
            }
        }
        return false
    }

    private fun checkDataEmpty(data: ByteArray?) : Boolean{
       return data == null || data.isEmpty()
    }

    /**
     * Applies the same type test as the read parsers; arrays shorter than three bytes throw
     * ArrayIndexOutOfBoundsException.
     */
    fun wifiReadDataType(data: ByteArray): Boolean {
        val type = data[2]
        return type == 2.toByte() || type == 1.toByte()
    }

}
