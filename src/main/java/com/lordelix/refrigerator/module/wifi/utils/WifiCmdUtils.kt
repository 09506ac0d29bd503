/*
 * Builds hex command strings framed as a head byte, a one-byte payload length, the payload, a
 * one-byte additive checksum over everything before it, and an end byte; writeRunData frames the
 * running-data type.
 */
package com.lordelix.refrigerator.module.wifi.utils

object WifiCmdUtils {
    private const val WIFI_CMD_HEAD = "68"
    private const val WIFI_CMD_END = "16"
    const val TYPE_RUNNING_DATA = "01"

    fun writeRunData(): String? {
        return getWifiCmd(TYPE_RUNNING_DATA)
    }

    fun writeSetTempAndUnit() {

    }

    /**
     * Example: "01" gives "68" + "01" + "01", checksum 0x68+0x01+0x01=0x6A, so the result is
     * "6801016a16"; an empty command returns null.
     */
    fun getWifiCmd(do_cmd: String): String? {
        if (do_cmd.isEmpty()) {
            return null
        }
        val sb = StringBuilder()
        sb.append(WIFI_CMD_HEAD)
        sb.append(getLength(do_cmd))
        sb.append(do_cmd)

        val newStr = sb.toString()
        sb.append(addHexForLowHex(newStr))
        sb.append(WIFI_CMD_END)

        return sb.toString()
    }

    private fun getLength(do_cmd: String?): String? {
        val cmd_length = do_cmd!!.length
        // Two hex characters make one byte, so the length counts bytes and is zero-padded to two
        // digits.
        val length = cmd_length / 2
        var hexLengh = Integer.toHexString(length)
        if (hexLengh.length == 1) {
            hexLengh = "0$hexLengh"
        }

        return hexLengh
    }

    /**
     * 将一个十六进制字符串做累加后取后两位，得出的仍然是一个十六进制值
     */
    private fun addHexForLowHex(hex: String?): String? {
        val total = StringBuilder()
        var tempTotal = 0
        var i = 0
        while (i < hex!!.length) {
            tempTotal += hex.substring(i, i + 2).toInt(16)
            i += 2
        }
        val tempTotalHex = Integer.toHexString(tempTotal)
        // 累加值过大时舍弃高位，只保留后两位
        val temp = tempTotalHex.uppercase()
        total.append(temp.substring(temp.length - 2))

        return total.toString().lowercase()
    }
}
