/*
 * Holds app-wide constants: BLE device names to match while scanning, request codes for activity
 * results and permission requests, extra keys for dialog and settings screens, temperature limits
 * per unit and per fridge variant, hex values under BLE_ names, unit codes and display strings,
 * and some timing and default values. Nothing here computes anything; each value is only read
 * where it is referenced.
 */
package com.lordelix.refrigerator

object CommonContants {

    const val BLE_SCAN_TO_CONNECT_DELAY = 1L


    /**
     * The request codes 105, 110, 0x02, 212, 205 and 206 are all distinct, so a result or
     * permission callback can tell which request it answers; any new code must stay distinct too.
     */
    const val REQUEST_CODE_OPEN_BLE = 105

    const val REQUEST_CODE_OPEN_GPS = 110

    const val SCAN_BLE_DEVICE_NAME = "SZ_SNM"

    const val SCAN_BLE_DEVICE_NAME_TES = "SNM1TS"

    const val REQUEST_CODE_PERMISSION_LOCATION = 0x02

    const val REQUEST_CODE_PERMISSION_WIFI_SCAN = 212

    const val REQUEST_CODE_OPEN_WIFI = 205

    const val REQUEST_CODE_OPEN_LOCATION_SERVICE = 206

    const val DIALOG_ACTIVITY_BATTERY_KEY = "dialog_activity_battery_key"
    const val DIALOG_ACTIVITY_BATTERY_TYPE = "dialog_activity_battery_type"

    const val BLE_SET_ACTIVITY_KEY_RESULT = "ble_set_activity_key_result"

    const val BLE_SET_ACTIVITY_KEY_RESULT_CHANGE = "ble_set_activity_key_result_change"

    const val BLE_SET_ACTIVITY_KEY_UP_RANGE = "ble_set_activity_key_up_range"

    const val BLE_SET_ACTIVITY_KEY_DOWN_RANGE = "ble_set_activity_key_down_range"

    const val BLE_SET_ACTIVITY_KEY_UNIT = "ble_set_activity_key_unit"

    const val BLE_EMPTY_CMD_TIME = 100L

    const val BLE_READ_DATA_SIZE = 12


    //v1版本温度默认范围
    const val BLE_TEMPERATURE_MAX_C_V1 = 60

    const val BLE_TEMPERATURE_MAX_F_V1 = 140

    //默认温度范围
    const val BLE_TEMPERATURE_MAX_C = 10

    /**
     * The default range spans -22 to 10 in Celsius and -8 to 50 in Fahrenheit. The Fahrenheit
     * bounds are whole numbers, not exact conversions: 10 °C is exactly 50 °F, but -22 °C is about
     * -7.6 °F.
     */
    const val BLE_TEMPERATURE_MIN_C = -22

    const val BLE_TEMPERATURE_MAX_F = 50

    const val BLE_TEMPERATURE_MIN_F = -8


    //大冰箱v4版本温度范围
    const val BLE_TEMPERATURE_MAX_F_BIG_V4 = 41

    const val BLE_TEMPERATURE_MIN_F_BIG_V4 = 32

    const val BLE_TEMPERATURE_MAX_C_BIG_V4 = 5
    const val BLE_TEMPERATURE_MIN_C_BIG_V4 = 0

    //小冰箱v4版本温度范围
    const val BLE_TEMPERATURE_MAX_F_SMALL_V4 = 0

    const val BLE_TEMPERATURE_MIN_F_SMALL_V4 = -8

    const val BLE_TEMPERATURE_MAX_C_SMALL_V4 = -18

    const val BLE_TEMPERATURE_MIN_C_SMALL_V4 = -22

    const val BLE_BATTERY_COLD_MODE_E_FIX_TEMPERATURE_RIGHT_V4 = -18

    const val BLE_BATTERY_COLD_MODE_E_FIX_TEMPERATURE = 4

    const val BLE_NTC = 0x7F

    const val BLE_NTC_NEW = 0x7FFF

    const val BLE_COMPRESSOR = 0x7E

    const val BLE_COMPRESSOR_NEW = 0x7FFE

    const val BLE_ELECT = 0x77


    //温度设置
    const val BLE_ELECT7 = 0x7D


    //电量设置
    const val BLE_ELECT8 = 0x7C


    //电量6线制或者3线制
    const val BLE_ELECT9 = 0x7B


    //制热或者制冷
    const val BLE_ELECTA = 0x7A

    //压缩机保护使能
    const val BLE_ELECTB= 0x79

    //大小冰箱
    const val BLE_ELECTC= 0x78


    /**
     * The unit appears in three forms that line up by position: 0 and 1 as numbers, °C and °F for
     * display, and "00" and "01" as set strings.
     */
    const val BLE_TEMPERATURE_UNIT_C_VALUE = 0
    const val BLE_TEMPERATURE_UNIT_F_VALUE = 1

    const val BLE_TEMPERATURE_UNIT_C = "°C"
    const val BLE_TEMPERATURE_UNIT_F = "°F"

    const val BLE_TEMPERATURE_UNIT_C_SET_VALUE = "00"
    const val BLE_TEMPERATURE_UNIT_F_SET_VALUE = "01"


    const val IP = "192.168.1.1"
    const val PORT = 10500


    const val LAUCHE_TO_NEXT = 500L //启动页停留到下一个页面的时间

    /**
     * -100 lies below every temperature bound declared in this object, so it cannot be mistaken
     * for a value inside those ranges.
     */
    const val BLE_NUM_DEFAULT = -100 //默认值
    const val BLE_NUM_SHOW_DEFAULT = 0 //默认值




}
