/*
 * Both loading-dialog hooks default to doing nothing, so implementers override only the ones they
 * need.
 */
package com.lordelix.base.kotlin.base

/**
 *View是一个接口，让Activity来实现它实现刷新逻辑
 */
interface BaseView {

    fun onShowLoadingDialog() {}

    fun onHindLoadingDialog() {}
}
