package com.lordelix.refrigerator.utils

object BleUtils {

    /**
     * BLE 服务UUID
     */
    const val BLE_SERVICE_UUID = "00001920-0000-1000-8000-00805f9b34fb"
    /**
     * BLE 写数据 UUID
     */
    const val BLE_WRITE_UUID = "00000000-0000-0000-0000-000000abcd12"
    /**
     * BLE 读数据 UUID
     */
    const val BLE_READ_UUID = "0000ab12-0000-1000-8000-00805f9b34fb"
    /**
     * BLE 通知 UUID
     */
    const val BLE_NOTIFY_UUID = "00000000-0000-0000-0000-000000cdab12"
    /**
     * BLE 指令头
     */
    private const val BLE_CMD_HEAD = "68"
    /**
     * BLE 结束指令
     */
    private const val Ble_CMD_END = "16"
    /**
     * BLE 设置工作模式
     */
    const val BLE_SET_WORK_MODE = 6
    /**
     * BLE 温度设置 保留
     */
    const val BLE_SET_TEMP_TYPE = "03"
    /**
     * BLE 温度值  保留
     */
    const val BLE_SET_TEMP_TYPE_VALUE = 3
    /**
     * BLE 零度
     */
    const val BLE_SET_TEMP_ZERO = "00"
    /**
     * BLE 节能模式 指令开头
     */
    const val BLE_SET_BATTERY_SAVE = 4
    /**
     * BLE 设置电池低能耗
     */
    const val BLE_SET_BATTERY_SAVE_LOW = "0400"
    /**
     * BLE 设置电池中能耗
     */
    const val BLE_SET_BATTERY_SAVE_MIDDLE = "0401"
    /**
     * BLE 设置电池高能耗
     */
    const val BLE_SET_BATTERY_SAVE_HIGH = "0402"
    /**
     * BLE 电池低能耗 值
     */
    const val BLE_SET_BATTERY_SAVE_LOW_VALUE = 1
    /**
     * BLE 电池中能耗 值
     */
    const val BLE_SET_BATTERY_SAVE_MIDDLE_VALUE = 2
    /**
     * BLE 电池高能耗 值
     */
    const val BLE_SET_BATTERY_SAVE_HIGH_VALUE = 3
    /**
     * BLE 电池防冻开头
     */
    const val BLE_SET_BATTERY_COLD_MODE = 5
    /**
     * BLE 电池防冻模式 - E档
     */
    const val BLE_SET_BATTERY_COLD_MODE_E = "0501"
    /**
     * BLE 电池防冻模式 - M档
     */
    const val BLE_SET_BATTERY_COLD_MODE_M = "0500"
    /**
     * BLE 电池防冻模式 - E档  值
     */
    const val BLE_SET_BATTERY_COLD_MODE_E_VALUE = 1
    /**
     * BLE 电池防冻模式 - M档 值
     */
    const val BLE_SET_BATTERY_COLD_MODE_M_VALUE = 0
    /**
     * BLE 电池防冻模式 - E档 新定义
     */
    const val BLE_SET_BATTERY_COLD_MODE_E_NEW = "0504"
    /**
     * BLE 电池防冻模式 - M档 新定义
     */
    const val BLE_SET_BATTERY_COLD_MODE_M_NEW = "0503"
    /**
     * BLE 电池防冻模式 - E档  值  新定义
     */
    const val BLE_SET_BATTERY_COLD_MODE_E_VALUE_NEW = 4
    /**
     * BLE 电池防冻模式 - M档 值   新定义
     */
    const val BLE_SET_BATTERY_COLD_MODE_M_VALUE_NEW = 3
    /**
     * BLE 设置制冷制热模式
     */
    const val BLE_SET_BOX_TYPE = 6
    /**
     * BLE 设置制冷制热模式 左箱
     */
    const val BLE_SET_BOX_TYPE_LEFT_CMD = "0601"
    /**
     * BLE 设置制冷制热模式 右箱
     */
    const val BLE_SET_BOX_TYPE_RIGHT_CMD = "0602"
    /**
     * BLE 设置制冷制热模式 左右箱
     */
    const val BLE_SET_BOX_TYPE_BOTH_CMD = "0600"
    /**
     * BLE 设置制冷制热模式 左箱值
     */
    const val BLE_SET_BOX_TYPE_LEFT = 1
    /**
     * BLE 设置制冷制热模式 右箱值
     */
    const val BLE_SET_BOX_TYPE_RIGHT = 2
    /**
     * BLE 设置制冷制热模式 左右箱值
     */
    const val BLE_SET_BOX_TYPE_BOTH = 0
    /**
     * BLE 设置制热模式 指令开头
     */
    const val BLE_SET_WORK_MODE_HOT_CMD = "0601"
    /**
     * BLE 设置制冷模式 指令开头
     */
    const val BLE_SET_WORK_MODE_COLD_CMD = "0600"

    /**
     * 获取 BLE 指令
     */
    fun getBLeCmd(mac: String, do_cmd: String): String {
        // Frame layout: "68", one length byte, the command, the MAC bytes XORed with the command's
        // first byte, a one-byte checksum, then "16".
        val sb = StringBuilder()
        val onlyLetterMac = getWhitoutColon(mac)
        val macXor = macXor(onlyLetterMac, do_cmd)
        // The length byte counts the command and XORed MAC bytes only, not the head, checksum or
        // end. Example: a 2-byte command with a 6-byte MAC gives 8, written "08".
        val strLength =
            (do_cmd.length / 2 + macXor.length / 2).toString(16)
        // Values of 256 or more give three hex digits, so the length field stops being one byte
        // wide.
        val length = BLE_CMD_HEAD + (if (strLength.length == 1)
            "0" + strLength
        else
            strLength)
        sb.append(length)
        sb.append(do_cmd)
        sb.append(macXor)
        val total = sb.toString()
        // The checksum covers everything appended so far, including the "68" head and the length
        // byte.
        sb.append(addHexForLowHex(total))
        sb.append(Ble_CMD_END)
        CarLog.e("指令", sb.toString())
        return sb.toString()
    }



    /**
     * 指令加密  Mac 地址异或
     */
    private fun macXor(mac: String, cmd: String): String {
        val sb = StringBuilder()
        // Only the first byte of the command is used as the XOR key, so the command must hold at
        // least two hex characters.
        val sub = cmd.subSequence(0, 2).toString()
        var i = 0
        // The MAC must have an even number of hex characters after colons are removed, or
        // substring runs past the end.
        while (i < mac.length) {
            sb.append(xor(mac.substring(i, i + 2), sub))
            i += 2
        }
        return sb.toString()
    }

    /**
     * 指令加密 异或
     */
    private fun xor(strHex_X: String, strHex_Y: String): String {
        // Each input must be one byte of hex, 00 to ff; larger values give binary strings longer
        // than 8 bits and the bit loop misaligns.
        var bi_Hex_X = strHex_X.toInt(16)
        var bi_Hex_Y = strHex_Y.toInt(16)

        var anotherBinary_X = bi_Hex_X.toString(2)//转换为二进制
        var anotherBinary_Y = bi_Hex_Y.toString(2)
        while (anotherBinary_X.length < 8) {
            anotherBinary_X = "0" + anotherBinary_X
        }
        while (anotherBinary_Y.length < 8) {
            anotherBinary_Y = "0" + anotherBinary_Y
        }
        var result = ""
        for (i in anotherBinary_X.indices) {
            // This bitwise comparison equals x xor y. Example: "3a" xor "06" gives 00111100,
            // returned as "3c".
            if (anotherBinary_Y[i] == anotherBinary_X[i]) {
                result += "0"
            } else {
                result += "1"
            }
        }
        val bir_Hex_X = result.toInt(2)
        var stringR = bir_Hex_X.toString(16)
        // Pads to two hex digits so every MAC byte stays one byte wide in the frame.
        if (stringR.length == 1) {
            stringR = "0" + stringR
        }
        CarLog.e("指令 Mac地址异或", "二进制 = $result"   + "十六进制 = $stringR")
        return stringR
    }

    /**
     * 十六进制字符串求和
     */
    private fun addHexForLowHex(hexStr: String): String {
        val sb = StringBuilder()
        var result = 0
        var i = 0
        // The input must have an even length, or the last substring throws.
        while (i < hexStr.length) {
            val sub = hexStr.substring(i, i + 2)
            val n = sub.toInt(16)
            result = result + n
            i += 2
        }
        // The sum keeps only its low byte. Example: a sum of 0x1a3 gives "a3".
        val res = result.toString(16)
        val str = res.toUpperCase()
        // A sum below 16 gives a single hex digit, and substring(length - 2) then throws.
        sb.append(str.substring(str.length - 2)).toString()
        return sb.toString().toLowerCase()
    }

    /**
     * 去除冒号
     */
    private fun getWhitoutColon(mac: String): String {
        return mac.replace(":", "", false)
    }
}
