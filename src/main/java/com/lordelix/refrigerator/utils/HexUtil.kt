/*
 * Converts between byte arrays, single bytes, lowercase two-digit hex strings and big-endian
 * integers.
 */
package com.lordelix.refrigerator.utils

object HexUtil {

    /**
     * 字节数组转Hex字符串
     */
    fun byteArrayToHex(src: ByteArray): String {
        val stringBuilder = StringBuilder("")

        for (i in src.indices) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff"
            // and not sign-extended; the padding below keeps each byte at two characters.
            val v = src[i].toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length == 1) {
                stringBuilder.append("0")
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString().trim()
    }

    /**
     * Byte 转 Hex
     */
    fun byteToHex(src: Byte):String{
        val v = src.toInt() and 0xFF
        val hv = Integer.toHexString(v)
        return if (hv.length == 1) {
            "0$hv"
        } else {
            hv
        }
    }

    /**
     * Hex字符串转byte数组
     */
    fun hexToByteArray(src: String): ByteArray {
        // An odd-length string loses its last character, so "abc" gives one byte 0xab; a non-hex
        // pair throws NumberFormatException.
        val len = src.length / 2
        val byteArr = ByteArray(len)
        for (i in 0..len - 1) {
            byteArr[i] = Integer.parseInt(src.substring(i * 2, (i + 1) * 2), 16).toByte()
        }
        return byteArr
    }

    /**
     * Hex 转 Byte
     */
    fun hexToByte(src: String):Byte{
        // Only the low 8 bits are kept, so "ff" becomes -1.
        val byte = Integer.parseInt(src,16).toByte()
        return byte
    }

    /**
     * BYTE数组转int
     * @param b
     * @return i
     */
    fun byteToInt(b: ByteArray): Int {
        var temp = 0x00000000
        for (bytes in b) {
            // Big-endian: [0x01, 0x02] gives 0x0102 = 258; past four bytes the earliest ones are
            // shifted out.
            temp = temp shl 8
            temp = temp or (bytes.toInt() and 0xFF)
        }
        return temp
    }

    /**
     *  BYTE数组转short
     * @param b
     * @return i
     */
    fun byteToShort(b: ByteArray): Short{
        // An empty array gives an empty string, which Integer.valueOf rejects with
        // NumberFormatException.
        return Integer.valueOf(byteArrayToHex(b), 16).toShort()
    }

    /**
     * int转2字节byte[]
     *
     * @param n
     * @return byte[]
     */
    fun intToBytes(n: Int): ByteArray {
        val buf = ByteArray(2)
        // Only the low 16 bits are kept, high byte first: 70000 (0x11170) gives [0x11, 0x70].
        val N = n and 0xffff
        for (i in buf.indices) {
            val off = (buf.size - 1 - i) * 8
            buf[i] = (N shr off).toByte()
        }
        return buf
    }

}
