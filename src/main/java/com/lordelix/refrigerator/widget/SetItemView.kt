/*
 * Provides a settings row: a ConstraintLayout that inflates a left and right text pair into itself
 * and fills them from XML attributes. After that, setRightText can change the right text at
 * runtime.
 */
package com.lordelix.refrigerator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordelix.refrigerator.R

class SetItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        initLayout(attrs)
    }

    private fun initLayout(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.ble_view_set, this)

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SetItemView)
        // Without XML attributes, as when the view is built in code, both texts keep the layout's
        // values. Styleable indexes 0 to 3 are read into the left text, right text, left color and
        // right color, with resource colors as the defaults.
        if (attrs != null) {
            val left = typeArray.getString(0)
            val right = typeArray.getString(1)
            val leftColor = typeArray.getColor(2, resources.getColor(R.color.main_bg_color))
            val rightColor = typeArray.getColor(3, resources.getColor(R.color.color_999))
            findViewById<TextView>(R.id.tv_left).text = left
            findViewById<TextView>(R.id.tv_right).text = right
            findViewById<TextView>(R.id.tv_left).setTextColor(leftColor)
            findViewById<TextView>(R.id.tv_right).setTextColor(rightColor)
        }
        typeArray.recycle()
    }

    fun setRightText(strRes: Int) {
        val str = context.getString(strRes)
        setRightText(str)
    }

    fun setRightText(str: String) {
        findViewById<TextView>(R.id.tv_right).text = str
    }
}
