package dk.sylazo.saudiaramco.ui.controls

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager that never scrolls sideways, so a horizontal swipe over the list is left to
 * the screen around it.
 */
class VerticalLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun canScrollHorizontally(): Boolean = false
}
