/*
 * Shows a two-choice dialog for a temperature unit, highlights the choice saved under "setunit",
 * and keeps the user's tap in set_unit until the confirm button hands the dialog to a caller's
 * callback. The constructor loads the layout and wires the two rows. setEditView must then be
 * called to wire the cancel and confirm buttons, and the caller reads getseachunit() from inside
 * its callback.
 */
package com.lordelix.refrigerator.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.R

/**
 * Describe: 自定义弹框
 *
 */
class UnitPromptDialog(context: Context, boldText: Boolean = false) : Dialog(context, R.style.Dialog) {
    /**
     * Stays 0 until a row is tapped, so confirming without a tap reports 0; 1 means the °C row and
     * 2 the other row.
     */
    var set_unit = 0
    /**
     * 获取点击状态
     */
    fun getseachunit(): Int {
        return set_unit
    }

    init {
        //加载布局
        setContentView(R.layout.common_dialog_unit)
        //设置触摸dialog以外的地方不消失
        this.setCanceledOnTouchOutside(false)

        // Any stored value other than "°C", such as "°F" or a null when no SP instance is
        // returned, highlights the second row instead.
        val unit = SP.getInstance()?.GetData(BaseApplication.getInstance(), "setunit", "°C")
        if ("°C" == unit) {
            findViewById<TextView>(R.id.ble_version).setTextColor(Color.parseColor("#487AF7"))
        } else {
            findViewById<TextView>(R.id.ble_versionf).setTextColor(Color.parseColor("#487AF7"))
        }

        findViewById<LinearLayout>(R.id.layout_diglog_c).setOnClickListener {
            findViewById<TextView>(R.id.ble_version).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_versionf).setTextColor(Color.parseColor("#333333"))
            set_unit = 1
        }
        findViewById<LinearLayout>(R.id.layout_diglog_f).setOnClickListener {
            findViewById<TextView>(R.id.ble_versionf).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_version).setTextColor(Color.parseColor("#333333"))
            set_unit = 2
        }
    }

    /**
     * 取消按钮的点击事件
     * @param listener OnClickListener
     * @return View.OnClickListener
     */
    fun generateOnClickListener(listener: OnClickListener?): View.OnClickListener {
        // Cancel closes the dialog without reaching the caller's callback, so a tap made before
        // cancelling is never reported.
        return View.OnClickListener {
            dismiss()
        }
    }
    /**
     * 提交按钮的点击事件
     * @param listener OnClickListener
     * @return View.OnClickListener
     */
    fun generateOnClickListenerByEdit(listener: OnClickListener?): View.OnClickListener {
        return View.OnClickListener {
            // The callback runs before dismiss(), so it can read getseachunit() while the dialog
            // is still showing.
            listener?.onClick(this, it)
            dismiss()
        }
    }

    /**
     * Returns this so it can be chained after the constructor, for example before show().
     */
    fun setEditView(listener: OnClickListener?): UnitPromptDialog {
        //取消按钮的点击事件
        this.findViewById<TextView>(R.id.tv_negative).setOnClickListener(generateOnClickListener(listener))
        //提交按钮的点击事件
        this.findViewById<TextView>(R.id.tv_positive_ok).setOnClickListener(generateOnClickListenerByEdit(listener))
        return this
    }

    fun interface OnClickListener {
        fun onClick(dialog: Dialog, view: View)
    }
}
