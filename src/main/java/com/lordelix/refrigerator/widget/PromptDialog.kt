/*
 * Builds a general prompt dialog with an optional title, a content text, and either a
 * negative/positive button pair or a single neutral button. Each button setter sets the label,
 * installs a click handler and calls changeButtonStyle, so whichever setter runs last decides
 * which button layout shows. Setters return the dialog, so calls can be chained before show(). The
 * layout is inflated in init, so findViewById finds the views from the first call.
 */
package com.lordelix.refrigerator.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.lordelix.refrigerator.R

class PromptDialog @JvmOverloads constructor(context: Context, boldText: Boolean = false) :
    Dialog(context, R.style.Dialog) {

    fun setOnCancelOutside(flag: Boolean): PromptDialog {
        setCanceledOnTouchOutside(flag)
        return this
    }

    fun setDialogTitle(title: String): PromptDialog {
        findViewById<TextView>(R.id.tv_title).text = title
        // An empty title hides the view, so the dialog has no blank header row; a non-empty title
        // shows it again.
        checkContentVisible(findViewById<TextView>(R.id.tv_title))
        return this
    }

    /**
     * TextUtils.isEmpty counts both null and zero-length text as empty.
     */
    private fun checkContentVisible(textView: TextView) {
        if (TextUtils.isEmpty(textView.text)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
        }
    }

    fun setDialogTitle(titleRes: Int): PromptDialog {
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
        checkContentVisible(findViewById<TextView>(R.id.tv_title))
        return this
    }

    fun setContent(content: String): PromptDialog {
        findViewById<TextView>(R.id.tv_content).text = content
        return this
    }

    fun setContent(contentRes: Int): PromptDialog {
        findViewById<TextView>(R.id.tv_content).setText(contentRes)
        return this
    }

    fun setContentColor(colorRes: Int): PromptDialog {
        findViewById<TextView>(R.id.tv_content).setTextColor(colorRes)
        return this
    }

    /**
     * Takes a View visibility constant. A later button setter overrides it through
     * changeButtonStyle, so call this after the button setters.
     */
    fun setNegativeVisible(visible: Int) {
        findViewById<TextView>(R.id.tv_negative).visibility = visible
    }

    fun setNeutralVisible(visible:Int){
        findViewById<TextView>(R.id.tv_neutral).visibility = visible
    }
    fun setPositiveVisible(visible:Int){
        findViewById<TextView>(R.id.tv_positive).visibility = visible
    }

    fun setPositiveButton(content: String, onClickListener: OnClickListener): PromptDialog {
        // An empty string keeps the label from the layout and replaces only the click handler.
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_positive).text = content
        }
        findViewById<TextView>(R.id.tv_positive).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        changeButtonStyle(false)
        return this
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener receives an already closed
     * dialog. A null listener only dismisses.
     */
    fun generateOnClickListener(onClickListener: OnClickListener?): View.OnClickListener? {
        return View.OnClickListener { view ->
            dismiss()
            onClickListener?.onClick(this@PromptDialog, view)
        }
    }

    /**
     * The resource version always replaces the label, unlike the String version, which skips empty
     * text.
     */
    fun setPositiveButton(contentRes: Int, onClickListener: OnClickListener): PromptDialog {
        findViewById<TextView>(R.id.tv_positive).setText(contentRes)
        findViewById<TextView>(R.id.tv_positive).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        changeButtonStyle(false)
        return this
    }

    fun setNegativeButton(content: String, onClickListener: OnClickListener?): PromptDialog {
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_negative).text = content
        }
        findViewById<TextView>(R.id.tv_negative).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        changeButtonStyle(false)
        return this
    }

    fun setNegativeButton(contentRes: Int, onClickListener: OnClickListener): PromptDialog {
        findViewById<TextView>(R.id.tv_negative).setText(contentRes)
        findViewById<TextView>(R.id.tv_negative).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        changeButtonStyle(false)
        return this
    }

    fun setNeutralButton(content: String, onClickListener: OnClickListener): PromptDialog {
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_neutral).text = content
        }
        findViewById<TextView>(R.id.tv_neutral).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        // The positive and negative handlers set earlier stay attached; their buttons are only
        // hidden.
        changeButtonStyle(true)
        return this
    }

    fun setNeutralButton(contentRes: Int, onClickListener: OnClickListener): PromptDialog {
        findViewById<TextView>(R.id.tv_neutral).setText(contentRes)
        findViewById<TextView>(R.id.tv_neutral).setOnClickListener(
            generateOnClickListener(
                onClickListener
            )
        )
        changeButtonStyle(true)
        return this
    }
    /**
     * Unlike setNeutralButton, a click never dismisses the dialog, so the listener must close it
     * if needed.
     */
    fun setNeutralButtonNotDismiss(contentRes: Int, onClickListener: OnClickListener?): PromptDialog {
        findViewById<TextView>(R.id.tv_neutral).setText(contentRes)
        findViewById<TextView>(R.id.tv_neutral).setOnClickListener {_view->
            onClickListener?.onClick(this@PromptDialog, _view)

        }

        changeButtonStyle(true)
        return this
    }

    /**
     * When isNeutral is true, only the neutral button shows, and negative, positive and the
     * vertical divider are hidden; when false, it is the reverse. Example: setPositiveButton
     * followed by setNeutralButton leaves only the neutral button visible.
     */
    private fun changeButtonStyle(isNeutral: Boolean) {
        if (isNeutral) {
            findViewById<TextView>(R.id.tv_neutral).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_negative).visibility = View.GONE
            findViewById<TextView>(R.id.tv_positive).visibility = View.GONE
            findViewById<View>(R.id.view_vertical_divider).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_neutral).visibility = View.GONE
            findViewById<TextView>(R.id.tv_negative).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_positive).visibility = View.VISIBLE
            findViewById<View>(R.id.view_vertical_divider).visibility = View.VISIBLE
        }
    }

    fun interface OnClickListener {
        fun onClick(dialog: Dialog?, view: View)
    }

    init {
        setContentView(R.layout.common_dialog_prompt)
        if (boldText) {
            findViewById<TextView>(R.id.tv_positive).paint.setFakeBoldText(true)
        }
        // By default a touch outside does not cancel the dialog; setOnCancelOutside can change
        // this afterwards.
        setCanceledOnTouchOutside(false)
    }
}
