package dk.sylazo.saudiaramco.ui.fragments.radio

/**
 * Stateless singleton, so one shared instance serves every caller.
 */
object DoAnimationsDone: () -> Unit {
    // Nothing to do once the animations have finished
    override fun invoke() {
    }
}
