package com.lordelix.refrigerator.module.ble.bean

/**
 * Function keys sent as command values; the first group is for wifi, the second only for BLE.
 */
object AppFunctionContants {

    //wifi 功能
    val ITEM_BF = "app_set_alarm"//设防
    val ITEM_WZCK = "app_query_position"//位置查看
    val ITEM_CZJL = "app_operation_record"//操作记录
    val ITEM_MSSZ = "app_mode_setting"//模式设置
    val ITEM_SDSZ = "app_lock_setting"//锁定设置
    val ITEM_YCSQ = "app_remote_authorization"//远程授权
    val ITEM_QXBJ = "app_cancel_the_alarm"//取消报警
    val ITEM_BJJL = "app_alarm_record"//报警记录
    val ITEM_RLKX = "app_face_recognition"//认脸开箱
    val ITEM_YCKGJ = "app_remote_power"//远程开关机



    //ble 独有功能
    val ITEM_BLE_KX = "app_operation_unlock"//解锁
    val ITEM_BLE_BF = "app_ble_alarm"//报警
    val ITEM_BLE_QXBF = "app_ble_removal"//取消报警
    val ITEM_BLE_LW = "app_ble_off_location"//离位
    val ITEM_BLE_QXLW = "app_ble_cancel"//取消离位


    /**
     * There are 15 keys above, so this count is not derived from them.
     */
    val FUNTION_TOTAL = 14//功能总数

}
