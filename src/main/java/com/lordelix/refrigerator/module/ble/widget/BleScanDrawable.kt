/*
 * Draws a pulsing ring animation: stroked rings around one center grow by speed on each draw, fade
 * as they grow, and restart from zero past the maximum. start() turns on self-invalidation so
 * draw() keeps requesting the next frame, and stop() ends that loop.
 */
package com.lordelix.refrigerator.module.ble.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.lordelix.refrigerator.R

class BleScanDrawable(var context: Context, var width : Int, var height : Int) : Drawable() {
    var num = 3 //圈圈数量
    var speed = 1 //圈圈扩散速度
    lateinit var list: IntArray
    lateinit var paint: Paint
    lateinit var circlePaint: Paint

    var centerX: Float
    var centerY: Float
    var circleRadius: Float
    var maxRadiusAdd: Float
    var isRefresh = false
    var density = context.resources.displayMetrics.density
    var bitmapWidthScale = 0f //设置蓝牙图片的宽度占总背景宽度的比例-按比例换算位置

    init {
        paint = Paint()
        paint.color = context.resources.getColor(R.color.color_ADB0B6)
        paint.isAntiAlias = true //抗锯齿
        paint.style = Paint.Style.STROKE
        circlePaint = Paint()
        circlePaint.color = context.resources.getColor(R.color.color_ADB0B6)
        circlePaint.isAntiAlias = true //抗锯齿
        // width / 2 is integer division before scaling, so width 201 with density 2 gives 200.
        centerX = width / 2 * density
        centerY = height / 2 * density
        // bitmapWidthScale is still 0 here, so circleRadius is 0 and maxRadiusAdd is half the
        // scaled width.
        circleRadius = width * bitmapWidthScale * density / 2
        maxRadiusAdd = width * (1 - bitmapWidthScale) * density / 2
        initList()
    }


    private fun initList() {
        list = IntArray(num)
        for (i in list.indices) {
            // Spreads the rings evenly over the growth range; num 3 with maxRadiusAdd 200 gives
            // offsets 0, 66 and 133.
            list[i] = (maxRadiusAdd / num * i).toInt()
        }
    }

    override fun draw(canvas: Canvas) {
        addAndUpdataCircle(canvas)
        if (isRefresh) {
            invalidateSelf() //不停刷新 invalidateSelf会触发draw方法
        }
    }

    fun addAndUpdataCircle(canvas: Canvas?) {
        if (canvas != null) {
            canvas.save()
            for (i in list.indices) {
                val value = list[i].toFloat()
                // Alpha falls linearly from 255 at offset 0 to 0 at maxRadiusAdd.
                paint.alpha = (255 - 255 * value / maxRadiusAdd).toInt()
                paint.strokeWidth = value
                // Stroke width equals the offset and the radius grows by half of it, so the inner
                // edge stays on circleRadius.
                canvas.drawCircle(centerX, centerY, circleRadius + value / 2, paint)
                var value_new = value + speed
                // Stored offsets never exceed maxRadiusAdd, which keeps alpha at or above 0.
                if (value_new > maxRadiusAdd) {
                    value_new = 0f
                }
                list[i] = value_new.toInt()
            }
            //绘制中心圆
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint)
            canvas.restore()
        }
    }

    fun start() {
        isRefresh = true
        invalidateSelf()
    }

    fun stop() {
        isRefresh = false
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
