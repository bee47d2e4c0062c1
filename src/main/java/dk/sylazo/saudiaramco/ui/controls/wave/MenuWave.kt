/*
 * Draws a wave shape, filled with a vertical gradient, over this layout and lets it be animated
 * sideways. animate builds a ValueAnimator whose updates set progress and the wave amplitude and
 * then call invalidate. onDraw hands progress to the MenuWaveLayer as its side width, rebuilds the
 * path for the current size and fills it.
 */
package dk.sylazo.saudiaramco.ui.controls.wave

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.ui.controls.wave.animation.MenuWaveLayer
import kotlin.math.sin

class MenuWave : FrameLayout {

    protected val gradientPaint: Paint = Paint()
    protected val waveLayer: MenuWaveLayer = MenuWaveLayer(20f, 0f, Utils.isArabic())
    protected val DEFAULT_ANIMATION_DURATION = 750
    protected var progress = 0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        gradientPaint.style = Paint.Style.FILL
        // Assigning flags replaces any existing flags, leaving only anti-aliasing on.
        gradientPaint.flags = Paint.ANTI_ALIAS_FLAG
    }

    private fun updateProgress (position: Float) {
        progress = position
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawPath(canvas)
    }

    private fun drawPath(canvas: Canvas) {
        // The gradient runs from aramcoBlue at the top to aramcoGreen at the bottom and is rebuilt
        // on every draw, so it follows changes in height.
        gradientPaint.shader = LinearGradient(0f, 0f, 0f, canvas.height.toFloat(), resources.getColor(R.color.aramcoBlue), resources.getColor(R.color.aramcoGreen), Shader.TileMode.CLAMP)
        // sideWidth has to be set before updatePath so that the path uses the latest animated
        // progress.
        waveLayer.sideWidth = progress
        waveLayer.updatePath(width.toFloat(), height.toFloat())
        canvas.drawPath(waveLayer.path, gradientPaint)
    }

    /**
     * The animator is returned unstarted, so the caller has to call start. It moves from currentX
     * to endX over duration milliseconds, 750 by default.
     */
    fun animate(currentX: Float, endX: Float, duration: Int = DEFAULT_ANIMATION_DURATION): ValueAnimator {

        val animator = ValueAnimator.ofFloat(currentX, endX)

        animator.addUpdateListener {
            // The fraction covered maps to sin(fraction·π/3)·5.5, which rises steadily: 0 at the
            // start, 2.75 at fraction 0.5 and about 4.76 at the end.
            waveLayer.waveAmplitude = sin((((it.animatedValue as Float) - currentX) / (endX - currentX)) * Math.PI / 3).toFloat() * 5.5f
            updateProgress(it.animatedValue as Float)

            invalidate()
        }

        // A factor of 2.5 makes the motion start fast and slow sharply as it nears endX.
        animator.interpolator = DecelerateInterpolator(2.5f)
        animator.duration = duration.toLong()

        return animator
    }
}
