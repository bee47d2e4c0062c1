/*
 * A FrameLayout that draws a gradient-filled wave from its side edge, which the user drags
 * sideways to confirm signup. The touch listener turns finger movement into calls to
 * animateDragging, whose animator feeds updateProgress. That value sets progress, which drawPath
 * reads in onDraw to size the SignupWaveLayer path and to place the arrow and label beside the
 * wave's edge. A fast rightward fling calls animateEnd instead, which throws the wave past the
 * view and adds the final centered texts. animateStart grows the wave to its medium radius and
 * fades the arrow and label in, and callers follow the gesture through the three nullable
 * callbacks.
 */
package dk.sylazo.saudiaramco.ui.controls.wave

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.ui.controls.wave.animation.SignupWaveLayer

import kotlin.math.abs

class SignupWave : FrameLayout {
    protected lateinit var arrowImageView: ImageView
    protected lateinit var yesLetsGo: TextView

    protected val DEFAULT_ANIMATION_DURATION = 750
    /**
     * Fraction of the view height where the wave's center sits, recomputed on every draw; for
     * example, a height of 1000 puts the center at 850.
     */
    protected val Y_RATIO = 0.85f
    /**
     * Resting wave width and the arrow's starting x. It is declared above waveLayer because Kotlin
     * initializes properties in order, so the layer receives 35f.
     */
    protected val initialSideWidth = 35f

    protected val gradientPaint: Paint = Paint()

    protected var velocityTracker: VelocityTracker? = null

    /**
     * Current horizontal radius of the wave in pixels, written only by updateProgress and read by
     * drawPath and the ACTION_UP branch.
     */
    protected var progress: Float = 0f

    protected var animatingX: Boolean = false

    /**
     * translationX captured on ACTION_DOWN; each drag target is this plus the finger's x
     * displacement.
     */
    private var initialTx: Float = 0f

    /**
     * Start value of every drag and end animation, updated only when animateDragging finishes, so
     * a new animation starts from the last recorded target rather than from the current progress.
     */
    protected var waveHorizontalRadius: Float = 0f

    /**
     * Radius animateStart grows to and the release gesture snaps back to.
     */
    protected var waveHorizontalRadiusMedium = 90f

    /**
     * Initial value only positions the children in init; drawPath overwrites it from Y_RATIO on
     * every draw.
     */
    protected var waveCenterY = 300f

    protected var waveAnimator: ValueAnimator? = null

    private var displacementX: Float = 0f
    /**
     * Set once the finger has moved past twice the touch slop. It stays true until ACTION_UP, so
     * later small moves keep dragging.
     */
    private var isTracking: Boolean = false

    protected val waveLayer = SignupWaveLayer(0f, 0f, 0f, initialSideWidth, false)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        setOnTouchListener(touchListener)

        gradientPaint.style = Paint.Style.FILL
        gradientPaint.flags = Paint.ANTI_ALIAS_FLAG

        arrowImageView = ImageView(context)
        // The arrow's drawable direction follows Utils.isArabic.
        if (Utils.isArabic()) {
            arrowImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.back_arrow_left
                )
            )
        } else {
            arrowImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.back_arrow_right
                )
            )
        }

        // One params object is shared by the arrow and the label; both start invisible at alpha 0.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        arrowImageView.layoutParams = layoutParams
        arrowImageView.x = initialSideWidth
        arrowImageView.y = waveCenterY
        arrowImageView.alpha = 0f
        addView(arrowImageView)

        yesLetsGo = TextView(context)
        yesLetsGo.text = resources.getString(R.string.yes_lets_go)
        yesLetsGo.textAlignment = TEXT_ALIGNMENT_CENTER
        yesLetsGo.layoutParams = layoutParams
        yesLetsGo.setTextAppearance(R.style.titleWhite)
        yesLetsGo.x = initialSideWidth + 50
        yesLetsGo.y = waveCenterY
        yesLetsGo.alpha = 0f
        addView(yesLetsGo)
    }

    /**
     * Keeps the arrow just left of the wave edge and the label half its own width to the right;
     * for example, rawX 90 with an arrow width of 40 and a label width of 120 gives x values of 50
     * and 150.
     */
    private fun updateProgress(rawX: Float) {
        progress = rawX
        arrowImageView.x = rawX - (arrowImageView.width)
        yesLetsGo.x = rawX + (yesLetsGo.width / 2)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPath(canvas)
    }

    private fun drawPath(canvas: Canvas) {
        // The children are re-centered vertically on every draw so they follow changes in height.
        waveCenterY = Y_RATIO * height
        arrowImageView.y = waveCenterY - arrowImageView.height / 2
        yesLetsGo.y = waveCenterY - yesLetsGo.height / 2

        val leftGradient = LinearGradient(
                0f,
                0f,
                0f,
                canvas.height.toFloat(),
            resources.getColor(R.color.aramcoBlue),
            resources.getColor(R.color.aramcoGreen),
                Shader.TileMode.CLAMP
        )
        gradientPaint.shader = leftGradient

        waveLayer.waveCenterY = waveCenterY
        // The vertical radius is 2.2 times the horizontal one; for example, progress 90 gives 198.
        waveLayer.waveVerticalRadius = progress * 2.2f
        waveLayer.waveHorizontalRadius = progress
        waveLayer.updatePath(width.toFloat(), height.toFloat())
        canvas.drawPath(waveLayer.path, gradientPaint)
    }

    /**
     * Cancels any running animation, then animates from waveHorizontalRadius to x. Because
     * ValueAnimator.cancel also delivers onAnimationEnd, a superseded animation still records its
     * target and fires onWaveEndDragging.
     */
    fun animateDragging(x: Float, duration: Long = 500L) {
        animatingX = true
        waveAnimator?.cancel()
        waveAnimator = ValueAnimator.ofFloat(waveHorizontalRadius, x)
        waveAnimator?.addUpdateListener { animation ->
            updateProgress(animation.animatedValue as Float)
            invalidate()
        }
        waveAnimator?.interpolator = DecelerateInterpolator(1f)
        waveAnimator?.duration = duration
        waveAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                animatingX = false
                waveHorizontalRadius = x
                onWaveEndDragging?.invoke(true)
            }

            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
        })
        waveAnimator?.start()
    }

    /**
     * Like animateDragging but shorter, and its end listener only clears animatingX. The final
     * texts are added at once rather than after the animation.
     */
    private fun animateEnd(x: Float, duration: Long = 100L) {
        animatingX = true
        waveAnimator?.cancel()
        waveAnimator = ValueAnimator.ofFloat(waveHorizontalRadius, x)
        waveAnimator?.addUpdateListener { animation ->
            updateProgress(animation.animatedValue as Float)
            invalidate()
        }
        waveAnimator?.interpolator = DecelerateInterpolator(1f)
        waveAnimator?.duration = duration
        waveAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) { animatingX = false }
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
        })
        waveAnimator?.start()
        showFinalText()
    }

    /**
     * Uses a local animator, so later cancel calls on waveAnimator do not stop it. It starts after
     * a 500 ms delay.
     */
    fun animateStart(duration: Long = DEFAULT_ANIMATION_DURATION.toLong()) {
        arrowImageView.bringToFront()
        yesLetsGo.bringToFront()
        val waveAnimator = ValueAnimator.ofFloat(waveHorizontalRadius, waveHorizontalRadiusMedium)
        waveAnimator.addUpdateListener { animation ->
            updateProgress(animation.animatedValue as Float)
            invalidate()
            // Alpha is the animated value divided by the distance to travel; with a radius of 0
            // and a medium of 90, a value of 45 gives 0.5, reaching 1 at the end.
            val alpha = (animation.animatedValue as Float) / (waveHorizontalRadiusMedium - waveHorizontalRadius)
            arrowImageView.alpha = alpha
            yesLetsGo.alpha = alpha
        }
        waveAnimator.startDelay = 500
        waveAnimator.interpolator = DecelerateInterpolator(1f)
        waveAnimator.setDuration(duration)
        waveAnimator.start()
    }

    /**
     * Each call adds a new full-size vertical column holding two texts, then fades both in.
     */
    private fun showFinalText() {
        val linearLayout = LinearLayout(context)
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.VERTICAL
        val params =  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        val great_choice = TextView(context)
        great_choice.text = resources.getString(R.string.great_choice)
        great_choice.textAlignment = TEXT_ALIGNMENT_CENTER
        great_choice.setTextAppearance(R.style.bigTitle)
        great_choice.alpha = 0f
        linearLayout.addView(great_choice)

        val lets_go = TextView(context)
        lets_go.text = resources.getString(R.string.letsgo)
        lets_go.textAlignment = TEXT_ALIGNMENT_CENTER
        lets_go.setTextAppearance(R.style.title)
        lets_go.alpha = 0f
        linearLayout.addView(lets_go)
        addView( linearLayout, params)

        Animations.FadeAnimations.fadeIn(great_choice)
        Animations.FadeAnimations.fadeIn(lets_go)
    }

    //Track Finger During Scrolling
    private val touchListener = OnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The tracker is cleared and reused if one exists; otherwise a new one is
                // obtained.
                velocityTracker?.clear()
                velocityTracker = velocityTracker ?: VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                displacementX = event.rawX
                initialTx = translationX
                onWaveStartDragging?.invoke(true)
                return@OnTouchListener true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - displacementX
                velocityTracker?.addMovement(event)
                // With units of 1000, the velocity is in pixels per second. Above 8000 the wave is
                // thrown to 1.5 times the width, the view is disabled and completion is reported.
                velocityTracker?.computeCurrentVelocity(1000)
                // Relies on ACTION_DOWN having created the tracker.
                if (velocityTracker!!.xVelocity > 8000) {
                    this.animateEnd(width * 1.5f)
                    v.isEnabled = false
                    onWaveCompleted?.invoke(true)
                    return@OnTouchListener false
                }

                if (abs(dx) > ViewConfiguration.get(context).scaledTouchSlop * 2 || isTracking) {
                    isTracking = true
                    // Drags only while translationX stays within half the width either way and the
                    // target passes the side width; for example, initialTx 0 and dx 200 animate to
                    // 235 over 100 ms.
                    if (translationX <= width / 2 && translationX >= -width / 2 && initialTx + dx > initialSideWidth) {
                        this.animateDragging(initialTx + dx + initialSideWidth, 100)
                        return@OnTouchListener true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isTracking) {
                    isTracking = false
                    // For example, a width of 1080 and progress 300, which exceeds 270, runs the
                    // wave to the full width and reports completion.
                    if (progress > width / 4) {
                        this.animateDragging(width.toFloat())
                        onWaveCompleted?.invoke(true)
                    } else if (translationX < -width / 4) {
                        this.animateDragging(0f)
                    } else {
                        this.animateDragging(waveHorizontalRadiusMedium)
                    }
                    return@OnTouchListener true
                }
                // Reached only on a release without tracking, so the tracker is recycled only in
                // that case.
                translationX = 0f
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        // Moves that neither fling nor drag are reported as not consumed.
        false
    }

    /////////////
    // Events //
    ///////////
    var onWaveEndDragging: ((b: Boolean) -> Unit)? = null
    /**
     * Fired with true on every ACTION_DOWN.
     */
    var onWaveStartDragging: ((b: Boolean) -> Unit)? = null
    /**
     * Fired with true on a fling or on a release past a quarter of the width.
     */
    var onWaveCompleted: ((b: Boolean) -> Unit)? = null
}
