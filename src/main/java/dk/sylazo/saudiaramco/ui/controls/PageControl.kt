/*
 * Redraws every dot from scratch whenever pageCount or currentPage changes, with pages numbered
 * from 1.
 */
package dk.sylazo.saudiaramco.ui.controls

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.extensions.dpToPx

/**
 * A row of dots, one a page, the current one white (the screens that show it are blue).
 */
class PageControl(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var pageCount: Int = 3
        set(value) {
            field = value
            draw()
        }

    /**
     * Starts at 1; a value outside 1..pageCount leaves every dot cement.
     */
    var currentPage: Int = 1
        set(value) {
            field = value
            draw()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        draw()
    }

    private fun draw() {
        removeAllViews()
        // A pageCount of 0 or less draws no dots.
        for (page in 1..pageCount) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, if (page == currentPage) R.color.white else R.color.cement))
            }
            val size = context.dpToPx(8)
            // Each dot is 8dp with 4dp margins on both sides, so three dots take 48dp.
            addView(dot, LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
    }
}
