/*
 * Does the same work as Station1Setup, but for the station at the second button's index. It
 * matches fragment.stations against that station's scheduleServiceMapping and fills today's banner
 * and timetable. It then builds currentStation from the API stream data, the title and body text
 * views and the liveSchedule times, and shows the mini player. An empty stations list or a missing
 * match leaves everything unchanged.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.data.Station

class Station2Setup(val fragment: RadioStationsFragment): () -> Unit {
    override fun invoke() {

        if (fragment.stations.size == 0) {
            return
        }

        val filterStation = fragment.stations.filter { it.station_name == API.radioStations[fragment.station2Button!!.index].scheduleServiceMapping}
        val station = filterStation.firstOrNull()

        if (station != null) {

            fragment.populateBanner(station.station_name.toString(), fragment.thisDayOfWeek)
            fragment.populateTimetable(station.station_name.toString(), fragment.thisDayOfWeek)

            fragment.currentStation = Station(
                stationName = API.radioStations[fragment.station2Button!!.index].stationName,
                stationTitle = fragment.binding.titleTextView.text.toString(),
                stationSubtitle = fragment.binding.bodyTextView.text.toString(),
                startTime = fragment.liveSchedule?.start_time!!,
                endTime = fragment.liveSchedule?.end_time!!,
                streamUrl = API.radioStations[fragment.station2Button!!.index].stationStreamingUrl.trim(),
                imageName = fragment.episodes.filter { it.id == fragment.liveSchedule!!.show_id }.first().show_image_download?: "",
                image = if (!fragment.binding.stationImageView.isLaidOut) {
                    Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                } else {
                    fragment.binding.stationImageView.drawToBitmap()
                }
            )

            fragment.showMiniPlayer(fragment.currentStation!!)
        }
    }
}
