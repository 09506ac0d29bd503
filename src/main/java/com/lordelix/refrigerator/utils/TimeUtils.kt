/*
 * Turns timestamps and date strings into a few fixed display patterns. String inputs are first
 * turned into epoch milliseconds by toMilli or toMilli5, then transformTime shifts that instant by
 * the gap between GMT+8 and the device zone, and one of the shared SimpleDateFormat instances
 * renders the result. Empty or unparseable input becomes 0, so it is shown as the shifted epoch
 * rather than raising an error.
 */
package com.lordelix.refrigerator.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object TimeUtils {
    /**
     * These formatters read and write in the device's default time zone, which is the zone
     * transformTime measures its correction against.
     */
    private val STANDARD_FORMAT_1 = SimpleDateFormat("yyyy-MM-dd")
    private val STANDARD_FORMAT_2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val STANDARD_FORMAT_3 = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val STANDARD_FORMAT_4 = SimpleDateFormat("MM-dd HH:mm")
    private val STANDARD_FORMAT_5 = SimpleDateFormat("yyyyMMdd")

    val SECOND = 1000L
    val MINUTE = SECOND * 60
    val HOUR = MINUTE * 60
    /**
     * DAY is 86,400,000 ms; the two- and seven-day spans below are built from it.
     */
    val DAY = HOUR * 24
    val DAY_2 = 2 * DAY
    val DAY_7 = DAY * 7

    /**
     * 时间戳转 yyyy-MM-dd
     * @param mill Long
     * @return String
     */
    fun formatToSNMStyle1(mill:Long):String{
        return STANDARD_FORMAT_1.format(Date(mill))
    }

    /**
     * 时间戳转 yyyy-MM-dd HH:mm:ss
     * @param mill Long
     * @return String
     */
    @JvmStatic
    fun formatToSNMStyle2(mill:Long):String{
        return STANDARD_FORMAT_2.format(Date(mill))
    }

    /**
     * 时间戳转  yyyy-MM-dd HH:mm
     * @param mill Long
     * @return String
     */
    fun formatToSNMStyle3(mill:Long):String{
        return STANDARD_FORMAT_3.format(Date(mill))
    }

    /**
     * 按 GMT+8 与本地时区的差值转换时间
     */
    @JvmStatic
    fun transformTime(date: Date?): Date? {
        val timeZone1 = TimeZone.getTimeZone("GMT+8")
        val timeZone2 = TimeZone.getDefault()
        return if (date != null) {
            // Example: on a UTC device "2018-01-01 08:00" parses as 08:00 UTC; the offset is 8 h
            // minus 0, so the result is 00:00 UTC, the same wall time read as GMT+8. On a GMT+8
            // device the offset is 0 and the date is returned unchanged.
            val timeZoneOffset = timeZone1.getOffset(date.time) - timeZone2.getOffset(date.time)
            Date(date.time - timeZoneOffset)
        } else null
    }

    /**
     * 日期 转 SNM 格式
     * 2019-01-01 01:01	---->> 01-01 01:01 今年
     * 2018-01-01 01:01	---->> 2018-01-01 01:01 往年
     * @param date Date
     * @return String
     */
    @JvmStatic
    fun formatToSNMStyle2(date: Date): String {
        // Date.year counts years since 1900 in the device zone; a match with the current year
        // drops the year from the output, as in the examples above.
        return if (date.year == Date().year) {
            STANDARD_FORMAT_4.format(date)
        } else {
            STANDARD_FORMAT_3.format(date)
        }
    }

    @JvmStatic
    //日期 转 SNM 格式
    fun formatToSNMStyle3(date: Date): String {
        return STANDARD_FORMAT_2.format(date)
    }

    /**
     * 任意格式日期转 SNM 格式
     */
    @JvmStatic
    fun formatToSNMStyle4(date: String): String{
        // The Date built here is never null, so transformTime returns non-null and the !! cannot
        // throw.
        val transTime = TimeUtils.transformTime(Date(TimeUtils.toMilli(date)))!!
        val strDate = TimeUtils.formatToSNMStyle2(transTime)
        CarLog.e("inTime = $date outTime = $strDate")
        return strDate
    }

    /**
     * 任意格式日期转 Date
     */
    @JvmStatic
    fun formatToSNMStyle5(date: String): Date?{
        return TimeUtils.transformTime(Date(TimeUtils.toMilli(date)))
    }

    /**
     * 任意格式日期转 yyyy-MM-dd HH:mm 格式
     */
    @JvmStatic
    fun formatToSNMStyle6(date: String): String {
        val transTime = TimeUtils.transformTime(Date(TimeUtils.toMilli(date)))
        val strDate = STANDARD_FORMAT_3.format(transTime)
        CarLog.e("inTime = $date outTime = $strDate")
        return strDate
    }

    /**
     * 任意格式日期转 SNM 格式
     * 2018-01-01 01:01	---->> 2018-01-01
     */
    @JvmStatic
    fun formatToSNMStyle7(date: String): String {
        val transTime = TimeUtils.transformTime(Date(TimeUtils.toMilli(date)))
        val strDate = STANDARD_FORMAT_1.format(transTime)
        CarLog.e("inTime = $date outTime = $strDate")
        return strDate
    }

    /**
     * 任意格式日期转 SNM 格式
     * 2018-01-01 01:01	---->> 2018-01-01 01:01:01
     */
    @JvmStatic
    fun formatToSNMStyle8(date: String): String {
        val transTime = TimeUtils.transformTime(Date(TimeUtils.toMilli(date)))
        val strDate = STANDARD_FORMAT_2.format(transTime)
        CarLog.e("inTime = $date outTime = $strDate")
        return strDate
    }

    /**
     * yyyyMMdd 日期转 SNM 格式
     * 20180101	---->> 2018-01-01
     */
    @JvmStatic
    fun formatToSNMStyle9(date: String): String {
        val transTime = TimeUtils.transformTime(Date(TimeUtils.toMilli5(date)))
        val strDate = STANDARD_FORMAT_1.format(transTime)
        CarLog.e("inTime = $date outTime = $strDate")
        return strDate
    }


    /**
     * 换换为milli毫秒
     * @param date
     * @return
     */
    @JvmStatic
    //20180101 -->> milli
    fun toMilli5(date:String):Long{
        // Empty input and a string that does not match yyyyMMdd both give 0.
        if (TextUtils.isEmpty(date)){
            return 0
        }
        try {
            return STANDARD_FORMAT_5.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 换换为milli毫秒
     * @param date
     * @return
     */
    @JvmStatic
    //2018-01-01 01:01:01 -->> milli
    fun toMilli(date:String):Long{
        if (TextUtils.isEmpty(date)){
            return 0
        }
        // An all-digit string is taken as epoch milliseconds as it stands, before any pattern is
        // tried.
        if (TextUtils.isDigitsOnly(date)){
            return date.toLong()
        }
        // Formats are tried longest first. SimpleDateFormat is lenient and ignores trailing text,
        // so "yyyy-MM-dd HH:mm" comes before "yyyy-MM-dd", which would drop the time.
        try {
            return STANDARD_FORMAT_2.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        try {
            return STANDARD_FORMAT_3.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        try {
            return STANDARD_FORMAT_1.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        try {
            return STANDARD_FORMAT_5.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Reached only when none of the four patterns parsed; each failure is printed but not
        // rethrown.
        return 0
    }
}
