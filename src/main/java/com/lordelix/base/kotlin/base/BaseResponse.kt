package com.lordelix.base.kotlin.base

/**
 * 参数说明：
 * Result：返回成功时的数据
 * Code：返回代码
 * Message：返回信息
 */
data class BaseResponse<T>(
        var Code: Int? = 0,
        var Message: String = "",
        var Result: T? = null
)
