package dk.sylazo.saudiaramco.classes.helpers

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

/**
 * Tints the drawable with the colour.
 */
fun Drawable.setColorFilter(color: Int) = setColorFilter(color, PorterDuff.Mode.SRC_IN)
