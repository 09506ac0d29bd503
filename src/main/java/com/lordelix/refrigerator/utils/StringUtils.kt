/*
 * Looks up string resources through the application singleton, so callers need no Context.
 */
package com.lordelix.refrigerator.utils

import com.lordelix.base.kotlin.base.BaseApplication

object StringUtils {
    /**
     * 根据资源ID获获取对应的String
     * @param res 资源ID
     * @return
     */
    fun getString(res:Int):String{
        return BaseApplication.getInstance().resources.getString(res)
    }
}
