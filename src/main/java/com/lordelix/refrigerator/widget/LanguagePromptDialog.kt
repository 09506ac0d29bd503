/*
 * Shows a language-choice dialog whose two options act as a single-select toggle. Tapping an
 * option recolors both texts so that only the tapped one stands out, and it records the choice in
 * set_unit. The positive button hands the dialog to the caller's listener, which can read the
 * choice through getseachunit, and then closes it. The negative button only closes it. setEditView
 * must be called after construction, because init wires only the option taps.
 */
package com.lordelix.refrigerator.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.lordelix.refrigerator.R

class LanguagePromptDialog @JvmOverloads constructor(
    context: Context,
    boldText: Boolean = false
) :
        Dialog(context, R.style.Dialog) {
    // 1 when English is picked, 3 when Chinese is picked
    var set_unit=0
    fun getseachunit():Int{
        return set_unit
    }
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener? {
        return View.OnClickListener {
            dismiss()
        }
    }
    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener? {
        return View.OnClickListener { view ->
            onClickListener?.onClick(this@LanguagePromptDialog, view)
             dismiss()
        }
    }



    fun interface OnClickListener {
        fun onClick(dialog: Dialog?, view: View)
    }

    init {
        setContentView(R.layout.common_dialog_lange)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.set_ch_eng).setOnClickListener {
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#487AF7"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#333333"))
            set_unit=1
        }
        findViewById<TextView>(R.id.set_ch_zh).setOnClickListener {
            findViewById<TextView>(R.id.set_ch_eng).setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.set_ch_zh).setTextColor(Color.parseColor("#487AF7"))
            set_unit=3
        }
    }
    fun setEditView(onClickListener: OnClickListener?): LanguagePromptDialog {
        findViewById<TextView>(R.id.tv_negative).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        findViewById<TextView>(R.id.tv_positive).setOnClickListener(
            generateOnClickListenerByEdit(
                onClickListener
            )
        )

        return this
    }

}
