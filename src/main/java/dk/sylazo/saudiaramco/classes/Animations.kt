/*
 * Screen transitions built on ViewPropertyAnimator. FadeAnimations moves alpha from whatever the
 * view has now to 1 or 0 over 300 ms. SyncedAnimation slides a group of views horizontally by one
 * root-view width and reports when the group is done.
 */
package dk.sylazo.saudiaramco.classes

import android.view.View

/**
 * The screen transitions: views fade in or out, and slide in or out horizontally in step.
 */
class Animations {
    object FadeAnimations {
        private const val DURATION = 300L

        fun fadeIn(view: View) {
            view.animate().alpha(1F).setDuration(DURATION).start()
        }

        fun fadeIn(views: List<View>) = views.forEach { fadeIn(it) }

        fun fadeOut(view: View) {
            view.animate().alpha(0F).setDuration(DURATION).start()
        }

        fun fadeOut(views: List<View>) = views.forEach { fadeOut(it) }
    }

    /**
     * Moves all views together; onComplete runs once, after the last view has arrived.
     */
    class SyncedAnimation(private val duration: Long = 400L) {
        /**
         * The offset is the width of the first view's root view. For example, a 1080 px wide root
         * starts every view at translationX 1080 and ends at 0; with no views the offset is 0.
         */
        fun animateRightToCenter(views: List<View>, onComplete: () -> Unit = {}) =
            animate(views, views.firstOrNull()?.rootView?.width?.toFloat() ?: 0F, 0F, onComplete)

        fun animateLeftToCenter(views: List<View>, onComplete: () -> Unit = {}) =
            animate(views, -(views.firstOrNull()?.rootView?.width?.toFloat() ?: 0F), 0F, onComplete)

        fun animateCenterToLeft(views: List<View>, onComplete: () -> Unit = {}) =
            animate(views, 0F, -(views.firstOrNull()?.rootView?.width?.toFloat() ?: 0F), onComplete)

        private fun animate(views: List<View>, from: Float, to: Float, onComplete: () -> Unit) {
            // An empty list still calls onComplete, so a caller that chains on it is never left
            // waiting.
            if (views.isEmpty()) {
                onComplete()
                return
            }
            views.forEachIndexed { index, view ->
                view.translationX = from
                // All views share one duration and start in the same pass, so the last view's end
                // action stands for the whole group. withEndAction does not run if that animation
                // is cancelled.
                view.animate().translationX(to).setDuration(duration)
                    .withEndAction { if (index == views.lastIndex) onComplete() }.start()
            }
        }
    }
}
