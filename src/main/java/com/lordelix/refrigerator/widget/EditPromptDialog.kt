/*
 * Shows a modal dialog with a title and an edit field, inflating its layout in init so the views
 * exist before any setter runs. Callers chain setDialogTitle and then setEditView, which wires the
 * negative button to close the dialog and the positive button to call the caller's listener and
 * then close it.
 */
package com.lordelix.refrigerator.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.lordelix.refrigerator.R

class EditPromptDialog @JvmOverloads constructor(
    context: Context,
    boldText: Boolean = false
) :
    Dialog(context, R.style.Dialog) {

    fun setDialogTitle(title: String): EditPromptDialog {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }
    fun getEditString():EditPromptDialog{
        findViewById<EditText>(R.id.et_devicename).text
        return this
    }
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener? {
        return View.OnClickListener {
            dismiss()
        }
    }
    fun generateOnClickListenerByEdit(onClickListener: OnClickListener?): View.OnClickListener? {
        return View.OnClickListener { view ->
            onClickListener?.onClick(this@EditPromptDialog, view)
            dismiss()
        }
    }



    fun interface OnClickListener {
        fun onClick(dialog: Dialog?, view: View)
    }

    init {
        setContentView(R.layout.common_editog_prompt)
        if (boldText) {
            findViewById<TextView>(R.id.tv_positive).paint.setFakeBoldText(true)
        }
        // A touch outside the window does not cancel the dialog.
        setCanceledOnTouchOutside(false)
    }
    fun setEditView(onClickListener: OnClickListener?): EditPromptDialog {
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
