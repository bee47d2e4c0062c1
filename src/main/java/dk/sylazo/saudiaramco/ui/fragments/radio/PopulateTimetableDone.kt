package dk.sylazo.saudiaramco.ui.fragments.radio

/**
 * Shared no-op completion callback for timetable population; holds no state.
 */
object PopulateTimetableDone: () -> Unit {
    // Nothing to do once the timetable has been populated
    override fun invoke() {
    }
}
