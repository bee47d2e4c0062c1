/*
 * Paints a horizontal grey gradient that slides sideways while running. A bounds change builds the
 * shader and the speed. The TimeAnimator started by start() turns elapsed time into an x offset
 * and asks for a redraw, and draw() applies that offset as a canvas translation. MIRROR tiling
 * repeats the gradient beyond its width, so any offset still fills the bounds.
 */
package com.sylazo.earthspeakr.ui

import android.animation.TimeAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

class MakeGradient : Drawable(), Animatable, TimeAnimator.TimeListener {

    private val paint = Paint()
    private val animator = TimeAnimator()
    private var pixelsPerSecond: Float = 0.0F
    private var x: Float = 0.0F
    private val animationTime = 2

    init {
        animator.setTimeListener(this)
    }

    override fun onBoundsChange(bounds: Rect) {
        paint.shader = LinearGradient(
            0.0f,
            0.0f,
            bounds.width().toFloat(),
            0.0f,
            Color.parseColor("#D3D3D3"),
            Color.parseColor("#CCD3D3"),
            Shader.TileMode.MIRROR
        )
        // The division is done on integers, so speed is one drawable width per animationTime
        // seconds, truncated: a width of 1001 gives 500 px/s. Until bounds are set, the speed
        // stays 0 and the offset never moves.
        pixelsPerSecond = ((bounds.right - bounds.left) / animationTime).toFloat()
    }

    override fun draw(canvas: Canvas) {
        canvas.run {
            // Clipping keeps the translated paint inside the drawable's bounds; restore returns
            // the clip and translation of the shared canvas to what they were.
            save()
            clipRect(bounds)
            translate(x, 0.0f)
            drawPaint(paint)
            restore()
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun start() {
        animator.start()
    }

    override fun stop() {
        animator.cancel()
    }

    override fun isRunning(): Boolean {
        return animator.isRunning
    }

    override fun onTimeUpdate(animation: TimeAnimator, totalTime: Long, deltaTime: Long) {
        // At 500 px/s and 3000 ms elapsed, x = 3000 * 500 / 1000 = 1500, and x keeps growing while
        // the animator runs.
        x = totalTime * pixelsPerSecond / 1000
        invalidateSelf()
    }
}
