/*
 * Draws a LinearLayout with a rounded, stroked and filled background, and can clip its children to
 * the same rounded outline. Attributes read once in init feed a GradientDrawable that replaces the
 * background; when effectChild is set, a Path is also created. onSizeChanged rebuilds that Path
 * for the current size and dispatchDraw clips to it. The radius field is shared state: it is
 * zeroed when the corners differ, which switches both the drawable and the Path to per-corner
 * radii.
 */
package com.lordelix.base.kotlin.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import com.lordelix.refrigerator.R

/**
* 一个通过代码方式设置xml圆角的View,继承的是线性布局
* 默认background 属性不生效,如果想要使用,请在java 代码里面通过setBackground 进行设置
**/
class RoundCornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var mGradientDrawable: GradientDrawable? = null //保存背景属性
    var mPath: Path? = null

    //圆角半径
    var radius = 0

    //边框颜色
    var strokeColor = 0

    //边框宽度
    var strokeWidth = 0

    //填充的颜色
    var soldColor = 0

    //是否启用子view裁剪，默认false
    var effectChild = false

    //左上角圆角
    var topLeft = 0

    //右上角圆角
    var topRight = 0

    //右下角
    var bottomRight = 0

    //左下角
    var bottomLeft = 0

    init {
        initAttrs(attrs)
    }

    /**
     * 初始化xml 及属性设置
     * @param attrs AttributeSet?
     */
    fun initAttrs(attrs:AttributeSet?) {
        if (attrs != null) {
            // Attributes come from the RoundFrameLayout styleable. Without attrs every value stays
            // 0 and effectChild stays false, giving a square, unstroked background whose colour 0
            // is fully transparent.
            val array = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout)
            effectChild = array.getBoolean(R.styleable.RoundFrameLayout_effectChild, false)
            radius = array.getDimensionPixelSize(R.styleable.RoundFrameLayout_radius, 0)
            strokeColor = array.getColor(R.styleable.RoundFrameLayout_strokeColor, 0)
            strokeWidth = array.getDimensionPixelSize(R.styleable.RoundFrameLayout_strokeWidth, 0)
            soldColor = array.getColor(R.styleable.RoundFrameLayout_soldColor, 0)
            // Each corner defaults to radius, so a corner only differs when set explicitly; for
            // example, radius=10 and topLeft=20 leave the other three corners at 10.
            topLeft = array.getDimensionPixelSize(R.styleable.RoundFrameLayout_topLeft, radius)
            topRight = array.getDimensionPixelSize(R.styleable.RoundFrameLayout_topRight, radius)
            bottomRight = array.getDimensionPixelSize(R.styleable.RoundFrameLayout_bottomRight, radius)
            bottomLeft = array.getDimensionPixelSize(R.styleable.RoundFrameLayout_bottomLeft, radius)
            array.recycle()
        }

        mGradientDrawable = GradientDrawable().apply {
            this.setStroke(strokeWidth,strokeColor)
        }
        mGradientDrawable?.cornerRadius = radius.toFloat()
        mGradientDrawable?.setColor(soldColor)

        // Continuing the example, topLeft=20 differs from radius=10, so cornerRadii becomes
        // [20,20,10,10,10,10,10,10], which overrides the uniform cornerRadius set just above.
        if (topRight != radius || topLeft != radius || bottomLeft != radius || bottomRight != radius) {
            mGradientDrawable?.let {
                //GradientDrawable 有两种方式设置,一种是cornerRadius统一设置四个角的圆角大小.
                //一种是cornerRadii 分别设置每个角的大小
                //这里针对get到的topLeft等数值不相等的时候使用cornerRadii来分别设置每个角的圆角
                it.cornerRadii = floatArrayOf(
                    topLeft.toFloat(),
                    topLeft.toFloat(),
                    topRight.toFloat(),
                    topRight.toFloat(),
                    bottomRight.toFloat(),
                    bottomRight.toFloat(),
                    bottomLeft.toFloat(),
                    bottomLeft.toFloat()
                )
            }
            //避免干扰逻辑,这里直接初始化radius为0
            radius = 0
        }
        // mPath exists only when effectChild is true, which also requires attrs. Otherwise
        // onSizeChanged and dispatchDraw skip all path work.
        if (effectChild) {
            mPath = Path()
        }
        // Assigning the background here overwrites any background the LinearLayout constructor
        // applied from XML.
        background = mGradientDrawable
    }

    /**
     * 根据宽高 更新mPath
     * @param w Int
     * @param h Int
     * @param oldw Int
     * @param oldh Int
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // reset clears the previous outline so that resizes do not pile up shapes. radius is above
        // 0 only when all four corners matched; otherwise the per-corner array is used, and
        // all-zero corners give a plain rectangle.
        mPath?.let {
            it.reset()
            if (radius > 0) {
                val rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
                it.addRoundRect(rectF, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
            } else {
                val rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
                val topBottom = floatArrayOf(
                    topLeft.toFloat(),
                    topLeft.toFloat(),
                    topRight.toFloat(),
                    topRight.toFloat(),
                    bottomRight.toFloat(),
                    bottomRight.toFloat(),
                    bottomLeft.toFloat(),
                    bottomLeft.toFloat()
                )
                it.addRoundRect(rectF, topBottom, Path.Direction.CW)
            }
        }

    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Only child drawing is clipped, because the background drawable is drawn before
        // dispatchDraw and keeps its own rounded shape. save and restore keep the clip from
        // reaching any drawing after the children.
        if (effectChild && mPath != null) {
            //裁剪成圆角区域
            canvas?.save()
            canvas?.clipPath(mPath!!)
            //绘制子view
            super.dispatchDraw(canvas)
            canvas?.restore()
        } else {
            super.dispatchDraw(canvas)
        }

    }
}
