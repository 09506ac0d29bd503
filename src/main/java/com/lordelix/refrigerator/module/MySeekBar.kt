package com.lordelix.refrigerator.module

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.lordelix.refrigerator.R

/**
 * Temperature bar of the control screens. It shows the set temperature above its thumb and reports
 * drags as a percentage of the bar, 0 at the left end and 100 at the right.
 */
class MySeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnProgressChangedListener {
        fun onProgressChange(progress: Int)
        fun onStopTrackingTouch(progress: Int)
    }

    private var listener: OnProgressChangedListener? = null
    /** The set temperature shown. */
    var value = 0
        private set
    /** The thumb's place on the bar, in percent. */
    var progress = 0
        private set
    /** Whether the user may drag the bar. */
    var touchable = true
        private set
    private val radius = 10 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener) {
        this.listener = listener
    }

    /** value is the set temperature to show, progress its place on the bar in percent. */
    fun setProgress(value: Int, progress: Int) {
        this.value = value
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    /** A locked bar is drawn grey. */
    fun setTouch(enabled: Boolean) {
        touchable = enabled
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false refuses the gesture, so a locked bar gets no later events of it and
        // reports nothing.
        if (!touchable) {
            return false
        }
        // The bar runs from radius to width - radius, so the thumb always stays inside the view.
        // Example: width 200, radius 10, x 100 gives 90 * 100 / 180 = 50. Touches past either end
        // clamp to 0 or 100.
        progress = ((event.x - radius) * 100 / (width - 2 * radius)).toInt().coerceIn(0, 100)
        invalidate()
        // This fires on every event, including the final up. onStopTrackingTouch comes only on the
        // up, with the same progress.
        listener?.onProgressChange(progress)
        if (event.action == MotionEvent.ACTION_UP) {
            listener?.onStopTrackingTouch(progress)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // The line sits 1.5 radii above the bottom, which leaves room under it for the thumb
        // circle and above it for the value.
        val y = height - radius * 1.5f
        val x = radius + (width - 2 * radius) * progress / 100f
        paint.strokeWidth = radius / 2
        paint.color = resources.getColor(R.color.color_999)
        canvas.drawLine(radius, y, width - radius, y, paint)
        paint.color = resources.getColor(if (touchable) R.color.main_bg_color else R.color.color_999)
        canvas.drawLine(radius, y, x, y, paint)
        canvas.drawCircle(x, y, radius, paint)
        paint.textSize = radius * 1.6f
        // The value is drawn centred on the thumb, because the paint's textAlign is CENTER, and
        // 1.6 radii above the line.
        canvas.drawText(value.toString(), x, y - radius * 1.6f, paint)
    }
}
