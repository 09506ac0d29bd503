/*
 * Validates and decodes checksummed byte frames from a Bluetooth refrigerator controller, and
 * pushes the values into BleNewSevenMainActivity through its setters. parseReadDataProxy checks
 * the checksum and takes the firmware version from the frame. It stores the version in
 * mFirmVersion, BleVersionHelper and SP, then hands the frame to one per-version read parser.
 * Later calls depend on that stored version: parseWriteDataProxy, byteToHexProxy and the
 * temperature-limit getters all branch on it, so a valid read frame should arrive before them.
 * Version-6 frames and 0x06 write frames also update the shared mWorkMode, which switches the
 * version-6 limits between their hot and cold ranges.
 */
package com.lordelix.refrigerator.module.ble.helper

import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.module.ble.BleNewSevenMainActivity
import com.lordelix.refrigerator.utils.CarLog
import com.lordelix.refrigerator.utils.HexUtil
import com.lordelix.refrigerator.widget.SP

object BleNewSevenVersionHelper {

    //主控板版本相关
    var VERSION_ONE = 0
    /**
     * Compared against the version byte of a read frame, which sits just before the checksum;
     * VERSION_ONE (0) is also the starting value of mFirmVersion and the value set for 13-byte
     * frames.
     */
    var VERSION_TWO = 2
    var VERSION_THREE = 3
    var VERSION_FOUR = 4
    var VERSION_FIVE = 5
    var VERSION_SIX = 6//单开单阻
    var VERSION_SEVEN = 7//单开双阻
    var VERSION_EIGHT = 8//单开单阻
    var VERSION_NINE = 9



    /**
     * Shared state written only by parseReadDataProxy; until the first valid read frame it stays
     * VERSION_ONE, so write echoes go to the V1 parser and isHotVersion is false.
     */
    var mFirmVersion = VERSION_ONE

    //盒子型号
    var mBoxType: Byte = 1
    /**
     * mBoxType above starts at 1, the same value as TYPE_LEFT; only the V3 and V4 write parsers
     * change it, copying byte 3 of a 0x06 frame into it.
     */
    var TYPE_BOTH: Byte = 0
    var TYPE_LEFT: Byte = 1
    var TYPE_RIGHT: Byte = 2

    // 工作模式制热
    var WORK_MODE_HOT: Byte = 0x01
    // 工作模式制冷
    var WORK_MODE_COLD: Byte = 0x00
    // 当前工作模式
    var mWorkMode = WORK_MODE_COLD

    /**研发升级的左右两个版本**/
    fun isHotVersion(): Boolean {
        // Only version 2 counts here; version 6 instead picks its hot range from mWorkMode, as in
        // cMaxV6.
        return mFirmVersion == VERSION_TWO
    }

    fun getCMax(): Int {
        // The pair 60/10 matches getFMax's 140/50 in Fahrenheit: 60 °C is 140 °F and 10 °C is 50
        // °F.
        return if (isHotVersion()) 60 else 10
    }

    fun getFMax(): Int {
        return if (isHotVersion()) 140 else 50
    }

    fun getCMin(): Int {
        // The minimum does not depend on the version; -22 °C is -7.6 °F, which getFMin rounds to
        // -8.
        return -22
    }

    fun getFMin(): Int {
        return -8
    }

    //====一些单独区分的版本===
    //大屏
    val cMaxBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 5 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            // Checked in order: version 4 gives 5, then version 6 with mWorkMode hot gives 50, and
            // everything else gives 10; for example, version 6 in cold mode falls through to 10.
            50
        }else{
            10
        }
    /**
     * Same order as cMaxBig: 0 for version 4, 18 for version 6 in hot mode, otherwise -22; the
     * version-6 values equal those of cMinV6.
     */
    val cMinBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 0 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            18
        }else{
            -22
        }
    /**
     * The V8 and V9 limits are fixed and ignore mWorkMode, even though the V8 and V9 write parsers
     * update it.
     */
    val cMaxV8: Int
        get() = 20
    val cMinV8: Int
        get() = -20
    val cMaxV9: Int
        get() = 20
    val cMinV9: Int
        get() = -22
    //小屏
    val cMinSmall: Int
        get() = -22
    /**
     * Only version 4 narrows the small-screen maximum, to -18; every other version gets 10, while
     * the minimum stays -22.
     */
    val cMaxSmall: Int
        get() = if (mFirmVersion == VERSION_FOUR) -18 else 10

    /**
     * Fahrenheit twin of cMaxBig: 41, 122 and 50 correspond to 5, 50 and 10 °C in the same three
     * cases.
     */
    val fMaxBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 41 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            122
        }else{
            50
        }
    /**
     * Fahrenheit twin of cMinBig: 32 is 0 °C, 64 is 18 °C (64.4 truncated) and -8 is -22 °C.
     */
    val fMinBig: Int
        get() = if (mFirmVersion == VERSION_FOUR) 32 else if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            64
        }else{
            -8
        }
    /**
     * The values 68 and -4 correspond to 20 and -20 °C; fMinV9's -8 corresponds to cMinV9's -22.
     */
    val fMaxV8: Int
        get() = 68
    val fMinV8: Int
        get() = -4
    val fMaxV9: Int
        get() = 68
    val fMinV9: Int
        get() = -8
    //小屏
    val fMinSmall: Int
        get() = -8
    /**
     * The value 0 pairs with cMaxSmall's -18 for version 4, since -18 °C is -0.4 °F.
     */
    val fMaxSmall: Int
        get() = if (mFirmVersion == VERSION_FOUR) 0 else 50

    //ver6 单开单阻
    val cMaxV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            // Gives the same results as the version-6 branch of cMaxBig; any other version, or
            // cold mode, gets 10.
            50
        }else{
            10
        }
    val cMinV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            18
        }else{
            -22
        }

    /**
     * Hot-mode limits 122/64 °F match 50/18 °C, and the cold-mode limits 50/-8 °F match 10/-22 °C.
     */
    val fMaxV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            122
        }else{
            50
        }
    val fMinV6: Int
        get() = if (mFirmVersion == VERSION_SIX && mWorkMode == WORK_MODE_HOT){
            64
        }else{
            -8
        }

    //解析读取的数据的proxy
    fun parseReadDataProxy(data: ByteArray?, activity: BleNewSevenMainActivity) {

        // Logging runs before validation, so frames that fail the checksum below still appear in
        // the log; null and empty arrays are not logged.
        data?.let{
            if (!it.isEmpty()) {
                val s=HexUtil.byteArrayToHex(it)
                CarLog.e("parseReadDataProxy",s)
            }
        }

        // A null frame, or one that fails the checksum, changes nothing: mFirmVersion stays as it
        // was and setVersion is not called.
        if(data == null || (!checkDataCS(data)))return //校验


        // The safe calls skip saving the version whenever getInstance yields null.
        val sp = SP.getInstance()
        // Length alone selects the V1 layout; any other length must carry its own version byte.
        if(data.size==13){
            mFirmVersion = VERSION_ONE
            BleVersionHelper.mFirmVersion = mFirmVersion
            parseReadDataV1(data, activity)
            sp?.PutData(BaseApplication.getInstance(), "ble_version", 1)
        }
        else {
            // The version byte is third from the end, just before the checksum byte; in a 16-byte
            // frame that is index 13. Because a Byte is signed, values 0x80 and above become
            // negative.
            mFirmVersion = data[data.size - 3].toInt()
            // The same version is mirrored into BleVersionHelper, as in the 13-byte branch, so
            // that code reading that helper sees the device last parsed here.
            BleVersionHelper.mFirmVersion = mFirmVersion
            sp?.PutData(BaseApplication.getInstance(), "ble_version", mFirmVersion)
            // No branch matches 0, 1 or anything above 9, so such frames update nothing on screen,
            // yet their version is still stored and saved.
            when (mFirmVersion) {
                VERSION_TWO -> parseReadDataV2(data, activity)
                VERSION_THREE -> parseReadDataV3(data, activity)
                VERSION_FOUR -> parseReadDataV4(data, activity)
                VERSION_SIX -> parseReadDataV6(data, activity)
                VERSION_FIVE -> parseReadDataV5(data, activity)
                VERSION_SEVEN -> parseReadDataV7(data, activity)
                VERSION_EIGHT->parseReadDataV8(data, activity)
                VERSION_NINE -> parseReadDataV9(data, activity)
            }
        }

        // Called for every frame that passed the checksum, including versions that no parser
        // handles.
        activity.setVersion()

    }

    //依赖于 判断是否合法数据
    private fun parseReadDataV7(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        // Byte 2 must be 1 or 2, the same test as wifiReadDataType; other frames, and frames of 11
        // bytes or fewer, are dropped without any message.
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                // V7 layout is one byte per field: 3 battery, 4 current temperature or error code,
                // 5 save level, 6 setpoint, 7 unit, 8 eco, 9 device switch, 10 alarm.
                val battery_remain_level = data[3].toInt()   /**充电等级剩余,0x00:0;0x01:20;0x02:40;0x03:60;0x04:80;0x05:100**/
                val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
                val errorCode=leftTemp1
                CarLog.e("当前温度或故障码",errorCode.toString())

                val saveLevel = data[5].toInt()
                val leftTemp2 = data[6].toInt()    /**温度箱1设置温度**/
                /**温度单位，1：华氏，0：摄氏**/
                val temp_unit = data[7].toInt()
                val coldMode = data[8].toInt()   /**智能节能**/
                val device_off = data[9].toInt()   /**设备开关**/
                val temalarm=data[10].toInt()

                // The unit is set before the temperatures; each temperature call also receives
                // temp_unit.
                activity.setTemperatureUnitV7(temp_unit)
                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                activity.setLeftTemperature()
                activity.setdeviceOff(device_off)
                activity.setColdMode(coldMode)
                activity.setTemAlarm(temalarm)
                activity.setSaveLevel(saveLevel)
            }
        }
    }

    //依赖于 判断是否合法数据
    private fun parseReadDataV1(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                // V1 layout has two compartments, one byte each: 4/5 current left/right, 6 save
                // level, 7/8 setpoint left/right, 9 unit, 10 eco.
                val battery_remain_level = data[3].toInt()   /**充电等级剩余,0x00:0;0x01:20;0x02:40;0x03:60;0x04:80;0x05:100**/
                val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
                val rightTemp1 = data[5].toInt()
                val saveLevel = data[6].toInt()
                val leftTemp2 = data[7].toInt()    /**温度箱1设置温度**/
                val rightTemp2 = data[8].toInt()
                /**温度单位，1：华氏，0：摄氏**/
                val temp_unit = data[9].toInt()
                val coldMode = data[10].toInt()   /**智能节能**/

                activity.setTemperatureUnit(temp_unit)
                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                activity.setLeftTemperature()
                // The level is scaled by 20, so level 3 becomes 60 and level 5 becomes 100.
                activity.setCharge(battery_remain_level * 20)
                activity.setColdMode(coldMode)
                activity.setSaveLevel(saveLevel)
            }
        }
    }

    //依赖于 判断是否合法数据
    private fun parseReadDataV2(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                val battery_remain_level = data[3].toInt()   /**充电等级剩余,0x00:0;0x01:20;0x02:40;0x03:60;0x04:80;0x05:100**/
                // V2 temperatures are two bytes, decoded by HexUtil.byteToShort. The one buffer is
                // reused, and each arraycopy overwrites both of its bytes before the next decode.
                // Fields: 4-5 and 6-7 current, 8 save level, 9-10 and 11-12 setpoints, 13 unit, 14
                // eco.
                val buffer = ByteArray(2)
                System.arraycopy(data, 4, buffer, 0, 2)
                val leftTemp1 = HexUtil.byteToShort(buffer).toInt()  /**温度箱1当前温度**/
                System.arraycopy(data, 6, buffer, 0, 2)
                val rightTemp1 = HexUtil.byteToShort(buffer).toInt()
                val saveLevel = data[8].toInt()

                System.arraycopy(data, 9, buffer, 0, 2)
                val leftTemp2 = HexUtil.byteToShort(buffer).toInt()   /**温度箱1设置温度**/
                System.arraycopy(data, 11, buffer, 0, 2)
                val rightTemp2 = HexUtil.byteToShort(buffer).toInt()

                /**温度单位，1：华氏，0：摄氏**/
                val temp_unit = data[13].toInt()
                val coldMode = data[14].toInt()   /**智能节能**/

                // Only V2 uses setTemperatureUnitV2; it updates both compartments.
                activity.setTemperatureUnitV2(temp_unit)
                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                activity.setRightFourTemperature(rightTemp1, rightTemp2, temp_unit, true)

                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(battery_remain_level * 20)
                activity.setColdMode(coldMode)
                activity.setSaveLevel(saveLevel)
            }
        }
    }


    //依赖于 判断是否合法数据
    private fun parseReadDataV3(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                // V3 uses the same byte positions as V1 but, unlike V1, also fills and refreshes
                // the right compartment.
                val battery_remain_level = data[3].toInt()   /**充电等级剩余,0x00:0;0x01:20;0x02:40;0x03:60;0x04:80;0x05:100**/
                val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
                val rightTemp1 = data[5].toInt()
                val saveLevel = data[6].toInt()
                val leftTemp2 = data[7].toInt() /**温度箱1设置温度**/
                val rightTemp2 = data[8].toInt()

                /**温度单位，1：华氏，0：摄氏**/
                val temp_unit = data[9].toInt()
                val coldMode = data[10].toInt()   /**智能节能**/

                activity.setTemperatureUnit(temp_unit)
                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                activity.setRightFourTemperature(rightTemp1, rightTemp2, temp_unit, true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(battery_remain_level * 20)
                activity.setColdMode(coldMode)
                activity.setSaveLevel(saveLevel)
            }
        }
    }

    //依赖于 判断是否合法数据
    private fun parseReadDataV4(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                // V4 has the V3 layout but uses the unit setter setTemperatureUnitV4.
                val battery_remain_level = data[3].toInt()   /**充电等级剩余,0x00:0;0x01:20;0x02:40;0x03:60;0x04:80;0x05:100**/
                val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
                val rightTemp1 = data[5].toInt()
                val saveLevel = data[6].toInt()
                val leftTemp2 = data[7].toInt()     /**温度箱1设置温度**/
                val rightTemp2 = data[8].toInt()
                val temp_unit = data[9].toInt()  /**温度单位，1：华氏，0：摄氏**/
                val coldMode = data[10].toInt()   /**智能节能**/

                activity.setTemperatureUnitV4(temp_unit)

                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                activity.setRightFourTemperature(rightTemp1, rightTemp2, temp_unit, true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(battery_remain_level * 20)
                activity.setColdMode(coldMode)
            }
        }
    }

    //依赖于 判断是否合法数据
    private fun parseReadDataV5(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                // V5 has a single compartment: 4 current, 5 save level, 6 setpoint, 7 unit, 8 eco.
                val battery_remain_level = data[3].toInt()   /**充电等级剩余,0x00:0;0x01:20;0x02:40;0x03:60;0x04:80;0x05:100**/
                val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
                val saveLevel = data[5].toInt()
                val leftTemp2 = data[6].toInt()     /**温度箱1设置温度**/
                val temp_unit = data[7].toInt()  /**温度单位，1：华氏，0：摄氏**/
                val coldMode = data[8].toInt()   /**智能节能**/

                activity.setTemperatureUnit(temp_unit)
                // setUIDifferent is called before the temperatures are set.
                activity.setUIDifferent()
                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                // The right compartment is zeroed, and its seek bar gets 8, the value of Android's
                // View.GONE.
                activity.setRightFourTemperature(0, 0, temp_unit, true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                activity.setCharge(battery_remain_level * 20)
                activity.setColdMode(coldMode)
                activity.setRightSeekBarVisible(8)
                activity.setSaveLevel(saveLevel)
            }
        }
    }


    //依赖于 判断是否合法数据
    private fun parseReadDataV6(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                val battery_remain_level = data[3].toInt()   /**充电等级剩余**/
                val buffer = ByteArray(2)
                // V6 layout: 4-5 two-byte current, 6 save level, 7-8 two-byte setpoint, 9 unit, 10
                // eco, 11 work mode.
                System.arraycopy(data, 4, buffer, 0, 2)
                val leftTemp1 = HexUtil.byteToShort(buffer).toInt()  /**温度箱1当前温度**/

                val saveLevel=data[6].toInt()
                System.arraycopy(data, 7, buffer, 0, 2)
                val leftTemp2 = HexUtil.byteToShort(buffer).toInt()   /**温度箱1设置温度**/
                /**温度单位，1：华氏，0：摄氏**/
                val temp_unit = data[9].toInt()
                val coldMode = data[10].toInt()   /**智能节能**/
                // mWorkMode is stored before the activity calls below, so any limit getter read
                // during them already reflects the new mode.
                mWorkMode = data[11]

                activity.setTemperatureUnitV6(temp_unit)
                activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                activity.setRightFourTemperature(0, 0, temp_unit, true)
                activity.setLeftTemperature()
                activity.setRightTemperature()
                // Here the level is scaled by 25, so level 4 gives 100.
                activity.setCharge(battery_remain_level * 25)
                activity.setSaveLevel(saveLevel)
                activity.setColdModeV6(coldMode)
                activity.setRightSeekBarVisible(8)

            }
        }
    }



//依赖于 判断是否合法数据
private fun parseReadDataV9(data: ByteArray, activity: BleNewSevenMainActivity) {
    if (!checkDataCS(data)) return
    val modelSymbol = data[2]
    if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
        if (data.size > 11) {

            // V9 layout matches V8: 4 current or error code, 5 save level, 6 setpoint, 7 unit, 8
            // eco; the right compartment is zeroed.
            val battery_remain_level = data[3].toInt()   /**充电等级剩余**/
            val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
            val errorCode=leftTemp1
        CarLog.e("当前温度或故障码",errorCode.toString())


            val saveLevel=data[5].toInt()
            val leftTemp2 =data[6].toInt()
            /**温度单位，1：华氏，0：摄氏**/
            val temp_unit = data[7].toInt()
            val coldMode = data[8].toInt()   /**智能节能**/

            activity.setTemperatureUnitV9(temp_unit)
            activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
            activity.setRightFourTemperature(0, 0, temp_unit, true)
            activity.setLeftTemperature()
            activity.setRightTemperature()
            activity.setCharge(battery_remain_level * 25)
            activity.setColdMode(coldMode)
            activity.setSaveLevel(saveLevel)

        }
    }
}


    //依赖于 判断是否合法数据
    private fun parseReadDataV8(data: ByteArray, activity: BleNewSevenMainActivity) {
        if (!checkDataCS(data)) return
        val modelSymbol = data[2]
        if (modelSymbol == 1.toByte() || modelSymbol == 2.toByte()) {
            if (data.size > 11) {
                       // V8 layout is one byte per field at positions 3 to 8; only the left
                       // compartment is updated.
                       val battery_remain_level = data[3].toInt()   /**充电等级剩余**/
                val leftTemp1 = data[4].toInt()  /**温度箱1当前温度**/
                val errorCode=leftTemp1
                CarLog.e("当前温度或故障码",errorCode.toString())


                val saveLevel=data[5].toInt()
                val leftTemp2 =data[6].toInt()
                /**温度单位，1：华氏，0：摄氏**/
                       val temp_unit = data[7].toInt()
                       val coldMode = data[8].toInt()   /**智能节能**/

                        activity.setTemperatureUnitV8(temp_unit)
                                 activity.setLeftFourTemperature(leftTemp1, leftTemp2, temp_unit, true)
                        activity.setLeftTemperature()
                activity.setCharge(battery_remain_level * 25)
                activity.setColdMode(coldMode)
                activity.setSaveLevel(saveLevel)

            }
        }
    }






    fun byteToHexProxy(temperature: Int): String {
        // The hot version and version 6 encode through intToBytes; all others send one byte. For
        // example, -5 becomes byte 0xFB, and 200 wraps to -56 (0xC8).
        return if (isHotVersion() || mFirmVersion == VERSION_SIX) { //兼容后期部分版本有制冷制热
            HexUtil.byteArrayToHex(HexUtil.intToBytes(temperature))
        } else {
            HexUtil.byteToHex(temperature.toByte())
        }
    }

    fun parseWriteDataProxy(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        // Dispatch uses the version from the last valid read frame; versions 1 and 7, and any
        // unknown value, fall to the V1 parser.
        when {
            isHotVersion() -> parseWriteDataV2(justWrite, activity)
            mFirmVersion == VERSION_THREE -> parseWriteDataV3(justWrite, activity)
            mFirmVersion == VERSION_FOUR -> parseWriteDataV4(justWrite, activity)
            mFirmVersion == VERSION_FIVE -> parseWriteDataV5(justWrite, activity)
            mFirmVersion == VERSION_SIX -> parseWriteDataV6(justWrite, activity)
            mFirmVersion == VERSION_EIGHT -> parseWriteDataV8(justWrite, activity)
            mFirmVersion == VERSION_NINE -> parseWriteDataV9(justWrite, activity)
            else -> parseWriteDataV1(justWrite, activity)
        }
    }

    private fun parseWriteDataV1(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        // Frames of 5 bytes or fewer are ignored, so indices 2 to 5 exist in every branch; byte 2
        // holds the frame type.
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x03.toByte() -> setTempOrUnitV1(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式
                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
        }
    }

    private fun parseWriteDataV2(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x03.toByte() -> setTempOrUnitV2(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式
                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
        }
    }

    private fun parseWriteDataV3(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            // Only V3 and V4 accept type 0x06 as a box-type update.
            0x06.toByte() -> mBoxType = justWrite[3]
            0x03.toByte() -> setTempOrUnitV1(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式
                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
        }
    }

    private fun parseWriteDataV4(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x06.toByte() -> mBoxType = justWrite[3]
            0x03.toByte() -> setTempOrUnitV4(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式
                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
        }
    }

    private fun parseWriteDataV5(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x03.toByte() -> setTempOrUnitV5(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式
                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
        }
    }


    private fun parseWriteDataV6(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x03.toByte() -> setTempOrUnitV6(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式
                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
            // A work-mode switch stores byte 3 and resets the setpoint to the bottom of the new
            // range. It then re-applies the current eco flag as 1 or 0.
            0x06.toByte() -> {//工作模式
                mWorkMode = justWrite[3]
                setWorkModeTempV6(activity)
                activity.setColdModeV6(if (activity.mCurrentIsEcoMode)1 else 0)
            }
        }
    }


    private fun parseWriteDataV9(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x03.toByte() -> setTempOrUnitV9(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式

                val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
            0x06.toByte() -> {//工作模式
                mWorkMode = justWrite[3]
                // V9 reuses the V6 work-mode handling unchanged.
                setWorkModeTempV6(activity)
                activity.setColdModeV6(if (activity.mCurrentIsEcoMode)1 else 0)
            }
        }
    }

    private fun parseWriteDataV8(justWrite: ByteArray?, activity: BleNewSevenMainActivity) {
        if (justWrite == null || justWrite.size <= 5) return
        val modelCommunicationType = justWrite[2]
        when (modelCommunicationType) {
            0x03.toByte() -> setTempOrUnitV8(justWrite, activity) //设置温度
            0x04.toByte() -> { //智能节能等模式

                   val boxNumber = justWrite[3]
            }
            0x05.toByte() -> { //电量值
                val boxNumber = justWrite[3]
            }
            0x06.toByte() -> {//工作模式
                // V8 also reuses the V6 work-mode handling.
                mWorkMode = justWrite[3]
                setWorkModeTempV6(activity)
                activity?.setColdModeV6(if (activity.mCurrentIsEcoMode)1 else 0)
            }
        }
    }







    private fun setTempOrUnitV1(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        // Echo layout: 3 left setpoint, 4 right setpoint, 5 unit; the callers' size check
        // guarantees index 5. In eco mode the setpoints are skipped, but the display still
        // refreshes. -100 fills the current-temperature slot, so only setpoints come from the
        // frame.
        val unitLevel = justWrite[5].toInt()
        activity.setTemperatureUnit(unitLevel)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unitLevel)
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unitLevel)
        }
        activity.setLeftTemperature()
    }

    private fun setTempOrUnitV2(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        // V2 echo layout: 3-4 two-byte left setpoint, 5-6 two-byte right setpoint, 7 unit.
        val buffer = ByteArray(2)
        val temp_unit = justWrite[7].toInt()
        activity.setTemperatureUnitV2(temp_unit)
        if (!activity.mCurrentIsEcoMode) {
            System.arraycopy(justWrite, 3, buffer, 0, 2)
            activity.setLeftFourTemperature(-100, HexUtil.byteToShort(buffer).toInt(), temp_unit)
            System.arraycopy(justWrite, 5, buffer, 0, 2)
            activity.setRightFourTemperature(-100, HexUtil.byteToShort(buffer).toInt(), temp_unit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    private fun setTempOrUnitV4(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        // Same positions as V1, but both compartments are refreshed and the V4 unit setter is
        // used.
        val unitLevel = justWrite[5].toInt()
        activity.setTemperatureUnitV4(unitLevel)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unitLevel)
            activity.setRightFourTemperature(-100, justWrite[4].toInt(), unitLevel)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    private fun setTempOrUnitV5(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        // Single-compartment echo: 3 setpoint, 4 unit; the right setpoint is forced to 0. V8 and
        // V9 below use the same layout with their own unit setters.
        val unitLevel = justWrite[4].toInt()
        activity.setTemperatureUnit(unitLevel)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unitLevel)
            activity.setRightFourTemperature(-100, 0, unitLevel)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }


    private fun setTempOrUnitV8(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        val unitLevel = justWrite[4].toInt()
        activity.setTemperatureUnitV8(unitLevel)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unitLevel)
            activity.setRightFourTemperature(-100, 0, unitLevel)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    private fun setTempOrUnitV9(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        val unitLevel = justWrite[4].toInt()
        activity.setTemperatureUnitV9(unitLevel)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, justWrite[3].toInt(), unitLevel)
            activity.setRightFourTemperature(-100, 0, unitLevel)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    private fun setTempOrUnitV6(justWrite: ByteArray, activity: BleNewSevenMainActivity){
        // V6 echo: 3-4 two-byte setpoint, 5 unit.
        val buffer = ByteArray(2)
        val temp_unit = justWrite[5].toInt()
        activity.setTemperatureUnitV6(temp_unit)
        if (!activity.mCurrentIsEcoMode) {
            System.arraycopy(justWrite, 3, buffer, 0, 2)
            activity.setLeftFourTemperature(-100, HexUtil.byteToShort(buffer).toInt(), temp_unit)
            activity.setRightFourTemperature(-100, 0, temp_unit)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    // v6工作模式切换时调用
    private fun setWorkModeTempV6(activity: BleNewSevenMainActivity) {
        // The unit comes from the activity's display string: "°F" gives 1, anything else gives 0.
        var unitLevel : Int = if (activity.mUnit.equals("°F")) 1 else 0
        // 18 and -22 match the V6 lower limits for hot and cold (cMinV6), so the setpoint starts
        // at the bottom of the new range. They are Celsius, so they go in with unit 0.
        val leftTemp : Int = if(mWorkMode == WORK_MODE_HOT) 18 else -22;
        activity.setTemperatureUnitV6(unitLevel)
        if (!activity.mCurrentIsEcoMode) {
            activity.setLeftFourTemperature(-100, leftTemp, 0)
            activity.setRightFourTemperature(-100, 0, unitLevel)
        }
        activity.setLeftTemperature()
        activity.setRightTemperature()
    }

    /////////////////////////////////////////////辅助方法/////////////////////////////////////////////
    // 校验和：倒数第二个字节等于其之前所有字节之和的低8位
    private fun checkDataCS(data: ByteArray): Boolean {
        // A frame shorter than two bytes has no checksum and fails here.
        if (checkDataEmpty(data) || data.size < 2) return false
        // The checksum is the second-to-last byte, compared with the low 8 bits of the sum of all
        // bytes before it; the last byte is not checked. For example, [01 02 03 06 xx] passes
        // because 1+2+3 = 6.
        var cs = data[data.size - 2]
        var buffer = 0
        val size = data.size - 2
        // The bytes are summed as signed values, which leaves the same low 8 bits as an unsigned
        // sum. For example, 0xFF (-1) plus 0x02 gives 1, and 0xFF+0x02 = 0x101 also ends in 01.
        repeat(size) { buffer += data[it] }
        return cs == (buffer and 0xFF).toByte()
    }

    private fun checkDataEmpty(data: ByteArray?): Boolean = data == null || data.isEmpty()

    fun wifiReadDataType(data: ByteArray): Boolean { //监听wifi回传的reader_type(0x01、0x02为合法)
        // An array shorter than 3 bytes throws ArrayIndexOutOfBoundsException here, since no
        // length is checked.
        return data[2] == 0x02.toByte() || data[2] == 0x01.toByte()
    }

}
