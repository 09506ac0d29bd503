/*
 * Shows a three-choice voltage dialog, highlights the level stored under "voltage", and records
 * the tapped level in set_unit for a callback fired by the confirm button. Each row's click
 * listener recolors all three texts, so exactly one stays highlighted after a tap. The constructor
 * loads the layout and wires the rows. setEditView then wires cancel and confirm, and the callback
 * reads getseachunit() before dismiss().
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
class WorkVoltageModPromptDialog(context: Context, boldText: Boolean = false) : Dialog(context, R.style.Dialog) {

    /**
     * Stays 0 until a row is tapped; taps set 1, 2 or 3, the same codes init reads from storage,
     * so a stored level maps straight back to its row.
     */
    var set_unit = 0
    /**
     * Highlight color for the chosen row; COLORSTRING_33 is the color given to rows not chosen.
     */
    var COLORSTRING = "#487AF7"
    var COLORSTRING_33 = "#333333"

    /**
     * 获取点击状态
     */
    fun getseachunit(): Int {
        return set_unit
    }

    init {
        //加载布局
        setContentView(R.layout.common_dialog_workvoltage)
        //设置触摸dialog以外的地方不消失
        this.setCanceledOnTouchOutside(false)


        val unit = SP.getInstance()?.GetData(BaseApplication.getInstance(), "voltage", 0)
        // The is Int check covers a null or non-Int result from GetData; any value outside 1 to 3,
        // such as the default 0, leaves all three rows in their layout color.
        if (unit is Int && 1 == unit){
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING))
        }else if (unit is Int && 2 == unit){
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING))
        }else if (unit is Int && 3 == unit){
            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING))
        }

        // Tapping the h row sets 3 and resets the m and d rows, so a highlight left by init or by
        // an earlier tap is cleared.
        findViewById<LinearLayout>(R.id.layout_voltage_h).setOnClickListener {
            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING))
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING_33))
            set_unit = 3
        }
        findViewById<LinearLayout>(R.id.layout_voltage_m).setOnClickListener {
            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING))
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING_33))
            set_unit = 2
        }
        findViewById<LinearLayout>(R.id.layout_voltage_d).setOnClickListener {
            findViewById<TextView>(R.id.ble_set_voltage_h).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_m).setTextColor(Color.parseColor(COLORSTRING_33))
            findViewById<TextView>(R.id.ble_set_voltage_d).setTextColor(Color.parseColor(COLORSTRING))
            set_unit = 1
        }
    }

    /**
     * 取消按钮的点击事件
     * @param listener OnClickListener
     * @return View.OnClickListener
     */
    fun generateOnClickListener(listener: OnClickListener?): View.OnClickListener {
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
            // The callback runs first so it can read getseachunit(); dismiss() then closes the
            // dialog.
            listener?.onClick(this, it)
            dismiss()
        }
    }

    /**
     * Returns this for chaining; call it after construction, because the buttons come from the
     * layout loaded in init.
     */
    fun setEditView(listener: OnClickListener?): WorkVoltageModPromptDialog {
        //取消按钮的点击事件
        this.findViewById<TextView>(R.id.tv_negative).setOnClickListener(generateOnClickListener(listener))
        //提交按钮的点击事件
        this.findViewById<TextView>(R.id.tv_positive).setOnClickListener(generateOnClickListenerByEdit(listener))
        return this
    }

    fun interface OnClickListener {
        fun onClick(dialog: Dialog, view: View)
    }
}
