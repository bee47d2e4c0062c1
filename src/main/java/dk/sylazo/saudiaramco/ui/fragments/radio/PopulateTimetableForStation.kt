/*
 * Wraps a call that, when invoked, fills the fragment's timetable for stationName on
 * thisDayOfWeek.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

class PopulateTimetableForStation(val fragment: RadioStationsFragment, val stationName: String): () -> Unit {
    override fun invoke() {
        fragment.populateTimetable(stationName, fragment.thisDayOfWeek)
    }
}
