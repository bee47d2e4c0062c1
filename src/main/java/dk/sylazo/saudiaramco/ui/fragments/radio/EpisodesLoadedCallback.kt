/*
 * Handles the arrival of radio episodes by storing them on the fragment, then requesting the
 * schedule. When the schedule arrives, it shows either today's banner and timetable for the
 * current station, or an error and a disabled play button. The schedule callback does nothing once
 * the fragment is no longer added, so it never touches a detached screen. The station is taken
 * from API.radioStations at the fragment's stationIndex.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

import android.view.View
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.RadioAPI
import dk.sylazo.saudiaramco.data.RadioModel

class EpisodesLoadedCallback(val fragment: RadioStationsFragment): (List<RadioModel.Episode>) -> Unit {
    override fun invoke(episodes: List<RadioModel.Episode>) {

        // Episodes are stored before the schedule is requested, so both lists are set by the time
        // the banner and timetable are built.
        fragment.episodes = episodes as ArrayList<RadioModel.Episode>

        RadioAPI.getSchedule { schedules: List<RadioModel.Schedule>? ->
            // The screen may have been left while the schedules were read.
            if (!fragment.isAdded) return@getSchedule
            fragment.schedules = schedules  as ArrayList<RadioModel.Schedule>
            fragment.binding.progressBar.visibility = View.GONE

            if (API.radioStations.size > 0) {

                val stationName = API.radioStations[fragment.stationIndex].scheduleServiceMapping

                // A blank scheduleServiceMapping is handled the same way as an empty station list.
                if (stationName.isNotEmpty()) {

                    fragment.populateBanner(stationName, fragment.thisDayOfWeek)
                    fragment.populateTimetable(stationName, fragment.thisDayOfWeek)

                } else {

                    fragment.binding.progressBar.visibility = View.GONE
                    AppMessages.showError(fragment.requireContext(), fragment.getString(R.string.radio_station_not_found))
                    fragment.updatePlayButton(false)

                }

            } else {

                AppMessages.showError(fragment.requireContext(), fragment.getString(R.string.radio_station_not_found))
                fragment.updatePlayButton(false)

            }
        }
    }
}
