/*
 * Shows a two-choice dialog for a working mode, highlights the mode stored under "mode", and keeps
 * the user's tap in set_unit for a callback fired by the confirm button. The constructor loads the
 * layout and wires the two rows. setEditView then wires cancel and confirm, and the callback reads
 * getseachunit() before the dialog closes.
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
class WorkModPromptDialog(context: Context, boldText: Boolean = false) : Dialog(context, R.style.Dialog) {
    /**
     * Stays 0 until a row is tapped; 1 is the eco row and 2 the max row, which are not the same
     * codes that init reads from storage.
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
        setContentView(R.layout.common_dialog_workmod)

        val unit = SP.getInstance()?.GetData(BaseApplication.getInstance(), "mode", 0)
        // A stored 0 or 3 highlights the max row; any other value, such as 1, 2 or null,
        // highlights eco.
        if (0 == unit || 3 == unit) {
            findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#487AF7"))
        } else {
            findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#487AF7"))
        }

        findViewById<LinearLayout>(R.id.layout_diglog_eco).setOnClickListener {
            findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#333333"))
            set_unit = 1
        }
        findViewById<LinearLayout>(R.id.layout_max).setOnClickListener {
            findViewById<TextView>(R.id.ble_max_mod).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.ble_eco_mod).setTextColor(Color.parseColor("#333333"))
            set_unit = 2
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
            // The callback runs before dismiss(), so it sees the dialog's state while it is still
            // open.
            listener?.onClick(this, it)
            dismiss()
        }
    }

    fun setEditView(listener: OnClickListener?): WorkModPromptDialog {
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
