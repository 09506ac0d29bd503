package com.lordelix.base.kotlin.base

//用于管理view与model直接的绑定关系
interface BasePresenter {

    /**
     * Presenter销毁时会调用
     */
    fun onDestory()

    /**
     * 做数据初始化相关
     */
    fun start()
}
