/*
 * Builds a title bar by inflating common_toolbar_layout into this ConstraintLayout, then sets
 * visibility, texts and title colour from SnmTopBar attributes. Click handlers on the left icon,
 * right text and right icon forward to whatever ToolbarListener is set when the click happens, so
 * setListener can be called at any time after construction. setTitle and setRightText change the
 * texts later, and their resource overloads resolve strings through BaseApplication.
 */
package com.lordelix.base.kotlin.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordelix.base.kotlin.base.BaseApplication
import com.lordelix.refrigerator.R

/**
 * 标题栏控件
 */
class SnmToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var toolbarListener: ToolbarListener? = null
    private fun initLayout(
        context: Context,
        attrs: AttributeSet?
    ) {
        // Passing this as root attaches the inflated children directly, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.common_toolbar_layout, this)
        if (attrs != null) {
            // Values are read by position in the SnmTopBar styleable array, so each literal index
            // must stay matched to that array's attribute order.
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.SnmTopBar
            )

            //是否显示返回按钮
            val showBack =
                typedArray.getBoolean(1, false)
            //是否显示标题内容
            val showProject = typedArray.getBoolean(
                4,
                false
            )
            //获取右侧文本
            val rightText =
                typedArray.getString(3)
            val showRightIcon = typedArray.getBoolean(2, false)
            //获取中间标题
            val title = typedArray.getString(6)

            //获取中间标题颜色
            val titleColor = typedArray.getColor(
                5,
                resources.getColor(R.color.white)
            )

            //获取底部线显示
            val showLine = typedArray.getBoolean(0, false)
            //设置左边返回按钮是否显示
            if (showBack) {
                findViewById<View>(R.id.iv_left).visibility = VISIBLE
            } else {
                findViewById<View>(R.id.iv_left).visibility = GONE
            }
            // A null or empty right text leaves tv_right as inflated.
            if (!TextUtils.isEmpty(rightText)) {
                findViewById<TextView>(R.id.tv_right).text = rightText
                findViewById<TextView>(R.id.tv_right).visibility = VISIBLE
            }

            // This runs after the right-text step, so showing the icon hides tv_right even when
            // right text was supplied.
            if(showRightIcon){
                findViewById<ImageView>(R.id.iv_right).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_right).visibility = GONE
            }

            // If the title attribute is absent, title is null and the title text is cleared.
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_title).setTextColor(titleColor)

            if(showLine){
                findViewById<View>(R.id.bottom_line).visibility = VISIBLE
            }else{
                findViewById<View>(R.id.bottom_line).visibility = GONE
            }
            typedArray.recycle()
        }
        // These listeners are set whether or not attrs exist. While no listener is set, each click
        // does nothing.
        findViewById<View>(R.id.iv_left).setOnClickListener {view->
            toolbarListener?.onLeftClick(view)
        }
        findViewById<View>(R.id.tv_right).setOnClickListener{view->
            toolbarListener?.onRightClick(view)
        }
        findViewById<View>(R.id.iv_right).setOnClickListener { view ->
            toolbarListener?.onRightIcon(view)
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitle( res: Int) {
        setTitle(BaseApplication.getInstance().getText(res).toString())
    }

    fun setRightText(title: String) {
        // An empty title hides tv_right instead of showing a blank view.
        if (TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_right).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_right).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_right).text = title
        }
    }

    fun setRightText( res: Int) {
        setRightText(BaseApplication.getInstance().getText(res).toString())
    }

    fun setListener(toolbarListener: ToolbarListener) {
        this.toolbarListener = toolbarListener
    }

    interface ToolbarListener {
        fun onLeftClick(view: View)
        fun onRightClick(view: View)
        fun onRightIcon(view:View)
    }

    /**
     * Property initializers and init blocks run in declaration order, so toolbarListener is
     * already null here and stays null until setListener is called.
     */
    init {
        initLayout(context, attrs)
    }
}
