/*
 * Builds an Android Path that outlines a vertical strip running from one screen edge to the x
 * position sideWidth, with a single rounded bulge on its inner edge centred on waveCenterY. The
 * constructor only stores the shape values, and nothing is shaped until updatePath runs. Each call
 * to updatePath assigns a fresh outline to path. The outline starts at the top of the inner edge
 * and goes to the outer corners, then back along the bottom and up the inner edge. It then follows
 * the bulge as ten chained cubic curves and runs straight up to the top again. isArabic moves the
 * strip to the right edge and makes the bulge point left instead of right.
 */
package dk.sylazo.saudiaramco.ui.controls.wave.animation

import android.graphics.Path

/**
 * The var properties can change between frames, but a change shows only after the next updatePath
 * call, because path is never rebuilt on its own.
 */
class SignupWaveLayer(
    var waveCenterY: Float,
    var waveHorizontalRadius: Float,
    var waveVerticalRadius: Float,
    var sideWidth: Float,
    val isArabic: Boolean,
) {
    /**
     * This starts as an empty Path, so drawing it before the first updatePath shows nothing.
     * Callers should read this property again after each updatePath, because that method assigns a
     * new Path object rather than editing this one.
     */
    var path = Path()

    /**
     * Updates the wave path based on the current width and height.
     */
    fun updatePath(width: Float, height: Float) {
        // Replacing the path instead of resetting it leaves any Path a caller kept from an earlier
        // call unchanged.
        path = Path()
        // Starting at (sideWidth, 0) lets the final lineTo and close end exactly where the outline
        // began.
        path.moveTo(sideWidth, 0f)
        // width is read only in the mirrored branch, where the outer edge lies at x = width
        // instead of x = 0.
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
        // Up to the start of the wave
        val waveStartY = waveCenterY + waveVerticalRadius
        // The bulge spans from waveStartY up to waveStartY − 2 × waveVerticalRadius, which is
        // waveCenterY ± waveVerticalRadius. Nothing limits these values to the range 0..height.
        // For example, waveCenterY 500 with a vertical radius of 100 gives a bulge from y 600 up
        // to y 400.
        path.lineTo(sideWidth, waveStartY)
        // Middle wave
        if (isArabic) {
            // Each cubicTo starts where the previous one ended. Every constant is a fraction of a
            // radius, so the bulge scales with the two radii and keeps its shape. The first
            // control point sits at x = sideWidth, so the curve leaves the straight edge
            // vertically, with no corner.
            path.cubicTo(
                sideWidth,
                waveStartY - 0.13461947f * waveVerticalRadius,
                sideWidth - 0.053413395f * waveHorizontalRadius,
                waveStartY - 0.24127796f * waveVerticalRadius,
                sideWidth - 0.15615015f * waveHorizontalRadius,
                waveStartY - 0.33223742f * waveVerticalRadius
            )
            // The first control point lies on the line through the previous segment's last control
            // point and its end point, so this join has no visible corner.
            path.cubicTo(
                sideWidth - 0.23616591f * waveHorizontalRadius,
                waveStartY - 0.40308052f * waveVerticalRadius,
                sideWidth - 0.33052856f * waveHorizontalRadius,
                waveStartY - 0.45611933f * waveVerticalRadius,
                sideWidth - 0.5012485f * waveHorizontalRadius,
                waveStartY - 0.5350577f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth - 0.51587814f * waveHorizontalRadius,
                waveStartY - 0.54182225f * waveVerticalRadius,
                sideWidth - 0.56641346f * waveHorizontalRadius,
                waveStartY - 0.565035f * waveVerticalRadius,
                sideWidth - 0.5749349f * waveHorizontalRadius,
                waveStartY - 0.5689655f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth - 0.7283715f * waveHorizontalRadius,
                waveStartY - 0.63973874f * waveVerticalRadius,
                sideWidth - 0.8086619f * waveHorizontalRadius,
                waveStartY - 0.6833457f * waveVerticalRadius,
                sideWidth - 0.8774032f * waveHorizontalRadius,
                waveStartY - 0.73990375f * waveVerticalRadius
            )
            // This segment ends at the bulge's farthest point, one full horizontal radius from
            // sideWidth at y = waveCenterY. Its second control point and the next segment's first
            // control point share that x, so the tangent at the tip is vertical.
            path.cubicTo(
                sideWidth - 0.96534646f * waveHorizontalRadius,
                waveStartY - 0.8122605f * waveVerticalRadius,
                sideWidth - 1f * waveHorizontalRadius,
                waveStartY - 0.89361835f * waveVerticalRadius,
                sideWidth - 1f * waveHorizontalRadius,
                waveStartY - 1f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth - 1f * waveHorizontalRadius,
                waveStartY - 1.1001428f * waveVerticalRadius,
                sideWidth - 0.95957464f * waveHorizontalRadius,
                waveStartY - 1.1887991f * waveVerticalRadius,
                sideWidth - 0.86084116f * waveHorizontalRadius,
                waveStartY - 1.2704844f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth - 0.78521234f * waveHorizontalRadius,
                waveStartY - 1.3330544f * waveVerticalRadius,
                sideWidth - 0.70338213f * waveHorizontalRadius,
                waveStartY - 1.3795848f * waveVerticalRadius,
                sideWidth - 0.5291126f * waveHorizontalRadius,
                waveStartY - 1.4665103f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth - 0.52418584f * waveHorizontalRadius,
                waveStartY - 1.4689677f * waveVerticalRadius,
                sideWidth - 0.50573915f * waveHorizontalRadius,
                waveStartY - 1.4781625f * waveVerticalRadius,
                sideWidth - 0.5015305f * waveHorizontalRadius,
                waveStartY - 1.4802616f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth - 0.3187486f * waveHorizontalRadius,
                waveStartY - 1.5714239f * waveVerticalRadius,
                sideWidth - 0.2332057f * waveHorizontalRadius,
                waveStartY - 1.6204116f * waveVerticalRadius,
                sideWidth - 0.15411654f * waveHorizontalRadius,
                waveStartY - 1.687403f * waveVerticalRadius
            )
            // This segment ends back on x = sideWidth at waveCenterY − waveVerticalRadius, with
            // its last control point also at sideWidth, so the bulge rejoins the straight edge
            // vertically.
            path.cubicTo(
                sideWidth - 0.050993312f * waveHorizontalRadius,
                waveStartY - 1.774752f * waveVerticalRadius,
                sideWidth,
                waveStartY - 1.8709257f * waveVerticalRadius,
                sideWidth,
                waveStartY - 2f * waveVerticalRadius
            )
        } else {
            // This branch uses the same ten segments as the mirrored branch, but every horizontal
            // offset is added instead of subtracted. The bulge therefore points right, away from
            // the strip filled along the left edge. Both lists of constants must stay identical
            // for the two directions to match.
            path.cubicTo(
                sideWidth,
                waveStartY - 0.13461947f * waveVerticalRadius,
                sideWidth + 0.053413395f * waveHorizontalRadius,
                waveStartY - 0.24127796f * waveVerticalRadius,
                sideWidth + 0.15615015f * waveHorizontalRadius,
                waveStartY - 0.33223742f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 0.23616591f * waveHorizontalRadius,
                waveStartY - 0.40308052f * waveVerticalRadius,
                sideWidth + 0.33052856f * waveHorizontalRadius,
                waveStartY - 0.45611933f * waveVerticalRadius,
                sideWidth + 0.5012485f * waveHorizontalRadius,
                waveStartY - 0.5350577f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 0.51587814f * waveHorizontalRadius,
                waveStartY - 0.54182225f * waveVerticalRadius,
                sideWidth + 0.56641346f * waveHorizontalRadius,
                waveStartY - 0.565035f * waveVerticalRadius,
                sideWidth + 0.5749349f * waveHorizontalRadius,
                waveStartY - 0.5689655f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 0.7283715f * waveHorizontalRadius,
                waveStartY - 0.63973874f * waveVerticalRadius,
                sideWidth + 0.8086619f * waveHorizontalRadius,
                waveStartY - 0.6833457f * waveVerticalRadius,
                sideWidth + 0.8774032f * waveHorizontalRadius,
                waveStartY - 0.73990375f * waveVerticalRadius
            )
            // The curve reaches its tip at (sideWidth + waveHorizontalRadius, waveCenterY). With
            // sideWidth 40, a horizontal radius of 80 and the centre of 500 from the earlier
            // example, the tip is at (120, 500).
            path.cubicTo(
                sideWidth + 0.96534646f * waveHorizontalRadius,
                waveStartY - 0.8122605f * waveVerticalRadius,
                sideWidth + 1f * waveHorizontalRadius,
                waveStartY - 0.89361835f * waveVerticalRadius,
                sideWidth + 1f * waveHorizontalRadius,
                waveStartY - 1f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 1f * waveHorizontalRadius,
                waveStartY - 1.1001428f * waveVerticalRadius,
                sideWidth + 0.95957464f * waveHorizontalRadius,
                waveStartY - 1.1887991f * waveVerticalRadius,
                sideWidth + 0.86084116f * waveHorizontalRadius,
                waveStartY - 1.2704844f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 0.78521234f * waveHorizontalRadius,
                waveStartY - 1.3330544f * waveVerticalRadius,
                sideWidth + 0.70338213f * waveHorizontalRadius,
                waveStartY - 1.3795848f * waveVerticalRadius,
                sideWidth + 0.5291126f * waveHorizontalRadius,
                waveStartY - 1.4665103f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 0.52418584f * waveHorizontalRadius,
                waveStartY - 1.4689677f * waveVerticalRadius,
                sideWidth + 0.50573915f * waveHorizontalRadius,
                waveStartY - 1.4781625f * waveVerticalRadius,
                sideWidth + 0.5015305f * waveHorizontalRadius,
                waveStartY - 1.4802616f * waveVerticalRadius
            )
            path.cubicTo(
                sideWidth + 0.3187486f * waveHorizontalRadius,
                waveStartY - 1.5714239f * waveVerticalRadius,
                sideWidth + 0.2332057f * waveHorizontalRadius,
                waveStartY - 1.6204116f * waveVerticalRadius,
                sideWidth + 0.15411654f * waveHorizontalRadius,
                waveStartY - 1.687403f * waveVerticalRadius
            )
            // This segment completes the bulge at (sideWidth, waveStartY − 2 ×
            // waveVerticalRadius), after which only the straight run to the top remains.
            path.cubicTo(
                sideWidth + 0.050993312f * waveHorizontalRadius,
                waveStartY - 1.774752f * waveVerticalRadius,
                sideWidth,
                waveStartY - 1.8709257f * waveVerticalRadius,
                sideWidth,
                waveStartY - 2f * waveVerticalRadius
            )
        }
        // Top side width
        path.lineTo(sideWidth, 0f)
        // close marks the contour as closed, so a fill covers both the strip and the bulge. The
        // closing segment has zero length because the last point equals the starting point.
        path.close()
    }
}
