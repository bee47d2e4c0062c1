/*
 * Activates the station tied to the first station button. It finds the entry in fragment.stations
 * whose station_name matches that button's scheduleServiceMapping, shows its banner and timetable
 * for today, stores it as currentStation and opens the mini player. If the stations list is empty
 * or nothing matches, nothing changes; if several entries match, the first is used. The Station
 * combines the API stream data, the title and body text read after populateBanner has run, and the
 * liveSchedule times.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.data.Station

class Station1Setup(val fragment: RadioStationsFragment): () -> Unit {
    override fun invoke() {

        if (fragment.stations.size == 0) {
            return
        }

        val radioStations = API.radioStations
        val station1ScheduleServiceMapping = radioStations[fragment.station1Button!!.index].scheduleServiceMapping
        val filterStation = fragment.stations.filter { it.station_name == station1ScheduleServiceMapping }

        val station = filterStation.firstOrNull()

        if (station != null) {

            fragment.populateBanner(station.station_name.toString(), fragment.thisDayOfWeek)
            fragment.populateTimetable(station.station_name.toString(), fragment.thisDayOfWeek)

            fragment.currentStation = Station(
                stationName = API.radioStations[fragment.station1Button!!.index].stationName,
                stationTitle = fragment.binding.titleTextView.text.toString(),
                stationSubtitle = fragment.binding.bodyTextView.text.toString(),
                startTime = fragment.liveSchedule?.start_time!!,
                endTime = fragment.liveSchedule?.end_time!!,
                streamUrl = API.radioStations[fragment.station1Button!!.index].stationStreamingUrl.trim(),
                imageName = fragment.episodes.filter { it.id == fragment.liveSchedule!!.show_id }.first().show_image_download?: "",
                image = if (!fragment.binding.stationImageView.isLaidOut) {
                    // drawToBitmap needs a laid-out view, so a blank 100 by 100 bitmap is used
                    // until the image view has been laid out.
                    Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                } else {
                    fragment.binding.stationImageView.drawToBitmap()
                }
            )

            fragment.showMiniPlayer(fragment.currentStation!!)

        }

    }
}
