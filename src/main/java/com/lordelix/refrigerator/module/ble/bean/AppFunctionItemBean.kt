/*
 * Holds one function tile's image, name resource, command value and its clickable and shown flags.
 * By default value is null and the tile is clickable and shown. The init block copies each
 * argument into its mutable property.
 */
package com.lordelix.refrigerator.module.ble.bean

class AppFunctionItemBean(imgId:Int,resId:Int,value:String? = null,isClickable:Boolean=true,isFunctionShow:Boolean=true
                          ) {
    public var imgId:Int = 0//背景图片，可多种显示图片
    public var resId:Int = 0//名称
    public var value:String? = null//图片对应的功能命令值
    public var isClickable:Boolean = true//功能是否可点击
    public var isFunctionShow:Boolean = true//功能项是否显示或者隐藏操作

    init {
        this.imgId = imgId
        this.resId = resId
        this.value = value
        this.isClickable = isClickable
        this.isFunctionShow = isFunctionShow
    }
}
