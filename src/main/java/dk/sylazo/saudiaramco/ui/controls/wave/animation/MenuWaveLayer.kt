package dk.sylazo.saudiaramco.ui.controls.wave.animation

import android.graphics.Path
import kotlin.math.cos
import kotlin.math.sin

class MenuWaveLayer(
    var waveAmplitude: Float,
    var sideWidth: Float,
    val isArabic: Boolean
) {

    var path = Path()

    /**
     * Picked once per instance as 50 to 100 in steps of 5. Each layer gets its own wave strength,
     * which stays the same across updatePath calls.
     */
    private var factor = (10..20).random() * 5f

    /**
     * Updates the wave path based on the current width and height.
     */
    fun updatePath(width: Float, height: Float) {
        path = Path()
        path.moveTo(sideWidth, 0f)
        if (!isArabic) {
            // Top left
            path.lineTo(0f, 0f)
            // Bottom left
            path.lineTo(0f, height)
        } else {
            // Top right
            path.lineTo(width, 0f)
            // Bottom right
            path.lineTo(width, height)
        }
        // Bottom side width
        path.lineTo(sideWidth, height)
        // Wave edge, drawn from the bottom up
        val waveWidth = if (isArabic) -1 * 75f else 75f
        // A height below 2 leaves this loop empty, so the edge stays a straight line at sideWidth.
        for (waveY in 1 until height.toInt()) {
            val relativeY = waveY.toFloat() / height.toInt()
            path.lineTo(sideWidth + wave(relativeY) + waveWidth, height - waveY)
        }
        path.close()
    }

    private fun wave(y: Float): Float {
        return ((sin(Math.PI * y * waveAmplitude) + cos(Math.PI * y * waveAmplitude * 1.3f)
                ) * factor).toFloat()
    }
}
