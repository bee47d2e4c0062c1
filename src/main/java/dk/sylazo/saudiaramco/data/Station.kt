package dk.sylazo.saudiaramco.data

import android.graphics.Bitmap
import java.time.ZonedDateTime

/**
 * The show being played: what the mini player, the player screen and MusicService show and stream.
 */
data class Station(
    var stationName: String,
    var stationTitle: String,
    var stationSubtitle: String,
    var startTime: ZonedDateTime,
    var endTime: ZonedDateTime,
    var streamUrl: String,
    var imageName: String,
    var image: Bitmap?
)
