/*
 * Shows a dialog that back presses and outside touches cannot dismiss, using common_dialog_loading
 * with an optional message.
 */
package com.lordelix.base.kotlin.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.lordelix.refrigerator.R

/**
 * 不可取消的加载对话框，可设置提示文本
 */
class LoadingDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.Dialog) :
    Dialog(context, themeResId) {

    var tvLoading: TextView? = null

    init {
        setContentView(R.layout.common_dialog_loading)
        tvLoading = findViewById<TextView>(R.id.tv_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setLoadingText(message: CharSequence){
        tvLoading?.text = "$message"
        // An empty message hides the TextView. If tv_loading was not found, both calls do nothing.
        tvLoading?.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
    }

}
