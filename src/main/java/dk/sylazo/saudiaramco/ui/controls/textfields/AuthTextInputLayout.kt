/*
 * Builds a text field with a floating hint entirely in code, stacking an edit text, a hint label
 * laid over it with the same padding, and an error label below it. Focus changes and text changes
 * drive moveUpHint and moveDownHint. Both share the isMovedUpHint flag and one AnimatorSet:
 * raising the hint plays a translate-and-shrink animation, and lowering it reverses that same set.
 * onError shows or hides the error label and swaps the field's border. Callers read input through
 * editText and are notified through onTextChanged.
 */
package dk.sylazo.saudiaramco.ui.controls.textfields

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Animations.FadeAnimations
import dk.sylazo.saudiaramco.classes.Utils

class AuthTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var drawableLeft: Drawable? = null
    private var drawableRight: Drawable? = null
    var editText: TextInputEditText? = null
    var hintLabel: TextView? = null
    private var errorLabel: TextView? = null
    private var isMovedUpHint = false
    private val animatorSet = AnimatorSet()
    /**
     * Invoked from both onTextChanged and afterTextChanged of the watcher, so it fires twice for
     * each edit.
     */
    var onTextChanged: (() -> Unit)? = null

    /**
     * The setter writes into hintLabel, which init creates during construction, so assigning it
     * any time after construction updates the label.
     */
    var hint: String? = null
        set(value) {
            field = value
            hintLabel!!.text = value
        }

    /**
     * Applied to the text and the hint only in init, before a caller can change it. Later changes
     * show up only when moveDownHint restores the hint colour.
     */
    var color: Int = Color.WHITE
    /**
     * Converts dp to pixels. With density 2.0, the 48dp height becomes 96 px and the 14dp padding
     * becomes 28 px.
     */
    private var density: Float = 0.0f
    /**
     * Applied in init and restored whenever onError clears an error, so a new value takes effect
     * only at that point.
     */
    var border = R.drawable.edittext_rounded_border
    var endIconDrawable: Drawable? = null

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        density = context.resources.displayMetrics.density

        editText = TextInputEditText(context)
        editText!!.setTextColor(color)
        editText!!.isSingleLine = true
        editText!!.typeface = resources.getFont(R.font.ghawar_1_311_regular)
        editText!!.textSize = 16f
        editText!!.setBackgroundResource(border)
        editText!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) moveUpHint() else moveDownHint()
        }
        editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onTextChanged?.invoke()
                // The text is trimmed, so text made only of whitespace also drops the hint.
                if (s!!.trim().isEmpty())
                    moveDownHint()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged?.invoke()
            }

        })
        editText!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (48 * density).toInt()
        )
        // The top padding matches the hint label's, so the resting hint sits where typed text
        // appears.
        editText!!.setPadding((14 * density).toInt(), (14 * density).toInt(), (14 * density).toInt(), 0)
        addView(editText)

        hintLabel = TextView(context)
        hintLabel!!.text = hint
        hintLabel!!.setTextColor(color)
        hintLabel!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (48 * density).toInt()
        )
        hintLabel!!.isSingleLine = true
        hintLabel!!.textDirection = View.TEXT_DIRECTION_LOCALE
        hintLabel!!.typeface = resources.getFont(R.font.ghawar_1_311_regular)
        hintLabel!!.textSize = 16f
        hintLabel!!.setPadding((14 * density).toInt(), (14 * density).toInt(), (14 * density).toInt(), 0)
        // The shrink scales toward a point 40 px from the left edge. onSizeChanged moves this
        // point to the right edge for Arabic.
        hintLabel!!.pivotX = 40f
        addView(hintLabel)

        errorLabel = TextView(context)
        errorLabel!!.visibility = View.INVISIBLE
        errorLabel!!.text = ""
        errorLabel!!.alpha = 0f
        errorLabel!!.textDirection = View.TEXT_DIRECTION_LOCALE
        // The 60dp top padding places the error text below the 48dp field.
        errorLabel!!.setPadding((14 * density).toInt(), (60 * density).toInt(), (14 * density).toInt(), 0)
        errorLabel!!.setTextColor(resources.getColor(R.color.errorRed))
        errorLabel!!.typeface = resources.getFont(R.font.ghawar_1_311_regular)
        errorLabel!!.textSize = 14f
        addView(errorLabel)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (Utils.isArabic()) {
            // With a width of 400 px, the pivot becomes 360 px, so the hint shrinks toward the
            // right edge.
            hintLabel!!.pivotX = w.toFloat() - 40f
        }
    }

    fun setDrawableRight(drawableRight: Drawable?) {
        this.drawableRight = drawableRight
    }

    fun setDrawableLeft(drawableLeft: Drawable?) {
        this.drawableLeft = drawableLeft
    }

    fun setText(text: String) {
        editText!!.setText(text)
        // Text set from code does not give the field focus, so a non-blank value raises the hint
        // directly.
        if (text.trim().isNotEmpty())
            moveUpHint()
    }

    private fun moveDownHint() {
        // A field that still holds text keeps its hint raised after losing focus. The flag is
        // cleared before clearFocus, whose focus loss calls this again, so the hint drops once.
        if (isMovedUpHint && editText!!.text.toString().trim().isEmpty()) {
            isMovedUpHint = false
            animatorSet.reverse()
            hintLabel!!.setTextColor(color)
            editText!!.clearFocus()
        }
    }

    private fun moveUpHint() {
        // Prevents the animation from restarting on each focus gain while the hint is already
        // raised.
        if (isMovedUpHint) return
        // Moves the hint up by 5dp. With density 3, that is 15 px.
        val translationAnimator = ObjectAnimator.ofFloat(hintLabel!!, "translationY", 0f, -5f * density)
        translationAnimator.duration = 300
        val scaleXAnim = ObjectAnimator.ofFloat(hintLabel!!, "scaleX", 1f, 0.75f)
        scaleXAnim.duration = 300
        val scaleYAnim = ObjectAnimator.ofFloat(hintLabel!!, "scaleY", 1f, 0.75f)
        scaleYAnim.duration = 300
        // moveDownHint reverses this same set, so the hint returns to its original position and
        // scale.
        animatorSet.playTogether(translationAnimator, scaleXAnim, scaleYAnim)
        animatorSet.start()
        hintLabel!!.setTextColor(resources.getColor(R.color.cement))
        isMovedUpHint = true
    }

    override fun getBaseline(): Int {
        // The field's baseline already includes its top padding; its top is added so parents that
        // align by baseline line up with the typed text.
        return editText!!.top + editText!!.baseline
    }

    fun onError(text: String? = "") {
        // An empty string, which is also the default, clears the error state instead of showing
        // one.
        if (text!!.isEmpty()) {
            editText!!.setBackgroundResource(border)
            FadeAnimations.fadeOut(errorLabel!!)
            errorLabel!!.visibility = View.GONE
            return
        }
        errorLabel!!.text = text
        errorLabel!!.visibility = View.VISIBLE
        FadeAnimations.fadeIn(errorLabel!!)
        editText!!.setBackgroundResource(R.drawable.edittext_error_rounded_border)
        // After an error, tapping the field clears it. The listener stays attached after the error
        // is gone.
        editText!!.setOnClickListener {
            editText!!.setBackgroundResource(border)
            FadeAnimations.fadeOut(errorLabel!!)
            errorLabel!!.visibility = View.GONE
        }

    }
}
