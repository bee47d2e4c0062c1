/*
 * Holds plain data classes for radio artists, episodes, news, schedules and stations. Every field
 * outside RssShows is a nullable var defaulting to null, so each object can be built empty and
 * filled in field by field.
 */
package dk.sylazo.saudiaramco.data

import java.time.LocalDateTime
import java.time.ZonedDateTime

object RadioModel {

    data class Artist(
        var id: String? = null,
        var name: String? = null,
        var description: String? = null,
        var profile_image: String? = null
    )

    /**
     * show_time is a ZonedDateTime and keeps its zone offset, unlike the LocalDateTime date in
     * RssShows.
     */
    data class Episode(
        var id: String? = null,
        var artist: String? = null,
        var discription: String? = null,
        var show_image: String? = null,
        var show_image_download: String? = null,
        var show_name: String? = null,
        var show_time: ZonedDateTime? = null,
        var station: String? = null
    )

    data class News(
        var id: String? = null,
        var author_image: String? = null,
        var author_name: String? = null,
        var created_at: ZonedDateTime? = null,
        var description: String? = null,
        var external_url: String? = null,
        var news_category: String? = null,
        var news_image: String? = null,
        var news_title: String? = null,
        var station: String? = null,
        var url: String? = null
    )

    /**
     * All three fields are non-null and have no defaults, so a schedule, a stream URL and a date
     * must all be passed at construction.
     */
    data class RssShows(
        var schedule: Schedule,
        var streamUrl: String,
        var date: LocalDateTime
    )

    /**
     * show_id holds only a string key, not a nested show object.
     */
    data class Schedule(
        var id: String? = null,
        var start_time: ZonedDateTime? = null,
        var end_time: ZonedDateTime? = null,
        var schedule_day: String? = null,
        var show_id: String? = null
    )

    /**
     * Equality covers all five fields, so two stations with the same id but different station_name
     * values are not equal.
     */
    data class Station(
        var id: String? = null,
        var color_theme: String? = null,
        var show_image: String? = null,
        var station_icon: String? = null,
        var station_name: String? = null
    )
}
