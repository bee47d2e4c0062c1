/*
 * Reads the radio app's tables from a Firebase Realtime Database and turns each child node into
 * RadioModel objects, with helpers that convert stored date strings into zoned times. Each getter
 * does one read: it requests one table node and waits for the task to complete. It then maps the
 * node's children into a list and passes that list to the caller's callback, or null when the read
 * failed or returned no snapshot. Stations and artists go through the database deserializer, while
 * episodes, schedules and news are copied field by field so that their time fields can pass
 * through the parsing helpers. No state is shared between calls, so the getters can be called in
 * any order.
 */
package dk.sylazo.saudiaramco.classes

import android.app.Application
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import dk.sylazo.saudiaramco.data.RadioModel
import org.simpleframework.xml.transform.Transform
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * All members live in the companion object, so callers reach them through the class name without
 * needing an Application instance.
 */
class RadioAPI : Application() {

    companion object {
        /**
         * Pattern for RSS-style timestamps with day and month names and a zone name;
         * Locale.ENGLISH keeps parsing of those names independent of the device language.
         */
        val rssDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)

        /**
         * Maps each kind of record to the name of its child node under the database root.
         */
        private enum class TableNames(val tableName: String) {
            EPISODES("tbl_episode"),
            ARTISTS("tbl_artist"),
            STATIONS("tbl_station"),
            NEWS("tbl_news"),
            SCHEDULES("tbl_schedule")
        }

        /**
         * Adapter that lets the Simple XML framework write LocalDateTime values as text with the
         * given formatter and parse them back with the same pattern.
         */
        class DateTransformer(private val format: DateTimeFormatter) : Transform<LocalDateTime> {
            override fun write(value: LocalDateTime?): String = format.format(value)
            override fun read(value: String?): LocalDateTime = LocalDateTime.parse(value, format)
        }

        /**
         * The callback runs once, from the completion listener. It gets null when the read fails
         * and an empty list when the table has no children, and each child's key becomes the
         * station id.
         */
        fun getStations(callback: (stations: List<RadioModel.Station>?) -> Unit) {
            val db = FirebaseDatabase.getInstance("https://radio-app.example/");
            val dbRoot = db.reference.child(TableNames.STATIONS.tableName)
            dbRoot.get().addOnCompleteListener { task ->
                var stations: List<RadioModel.Station>? = null

                if (task.isSuccessful) {
                    val data = task.result
                    if (data != null) {
                        // Children are mapped in the order the snapshot returns them.
                        stations = data.children.map {
                            val result = it.getValue(RadioModel.Station::class.java)!!
                            result.id = it.key!!
                            return@map result;
                        }
                    }
                } else {
                    // Failures are only logged, under a tag per method; the caller sees them only
                    // as a null list.
                    task.exception?.let { Log.e("RadioAPI.getStations", it.localizedMessage!!) }
                }
                callback(stations)
            }
        }
        /**
         * Same flow as getStations, but for the artists node, with each child's key stored as the
         * artist id.
         */
        fun getArtists(callback: (artists: List<RadioModel.Artist>?) -> Unit) {
            val db = FirebaseDatabase.getInstance("https://radio-app.example/");
            val dbRoot = db.reference.child(TableNames.ARTISTS.tableName)
            dbRoot.get().addOnCompleteListener { task ->
                var artists: List<RadioModel.Artist>? = null

                if (task.isSuccessful) {
                    val data = task.result
                    if (data != null) {
                        artists = data.children.map {
                            val result = it.getValue(RadioModel.Artist::class.java)!!
                            result.id = it.key!!
                            return@map result;
                        }
                    }
                } else {
                    task.exception?.let { Log.e("RadioAPI.getArtists", it.localizedMessage!!) }
                }
                callback(artists)
            }
        }
        /**
         * Episodes are assembled field by field rather than deserialized whole, so show_time can
         * be parsed from its string form; any string field absent from the node stays null.
         */
        fun getEpisodes(callback: (episodes: List<RadioModel.Episode>?) -> Unit) {
            val db = FirebaseDatabase.getInstance("https://radio-app.example/");
            val dbRoot = db.reference.child(TableNames.EPISODES.tableName)
            dbRoot.get().addOnCompleteListener { task ->
                var episodes: List<RadioModel.Episode>? = null

                if (task.isSuccessful) {
                    val data = task.result
                    if (data != null) {
                        episodes = data.children.map {
                            val result = RadioModel.Episode()
                            result.artist = it.child("artist").getValue(String::class.java)
                            result.discription = it.child("discription").getValue(String::class.java)
                            result.show_image = it.child("show_image").getValue(String::class.java)
                            result.show_image_download = it.child("show_image_download").getValue(String::class.java)
                            result.show_name = it.child("show_name").getValue(String::class.java)
                            result.station = it.child("station").getValue(String::class.java)
                            val show_time_snapshot = it.child("show_time")

                            // A show_time that is missing or unparseable gives null.
                            result.show_time = snapshotToLocalDateTime(show_time_snapshot)
                            result.id = it.key

                            return@map result;
                        }
                    }
                } else {
                    task.exception?.let { Log.e("RadioAPI.getEpisodes", it.localizedMessage!!) }
                }
                callback(episodes)
            }
        }
        /**
         * Schedule entries store only a time of day, so start and end go through
         * snapshotTimeToLocalDateTime rather than the full-date parser.
         */
        fun getSchedule(callback: (schedules: List<RadioModel.Schedule>?) -> Unit) {
            val db = FirebaseDatabase.getInstance("https://radio-app.example/");
            val dbRoot = db.reference.child(TableNames.SCHEDULES.tableName)
            dbRoot.get().addOnCompleteListener { task ->
                var schedules: List<RadioModel.Schedule>? = null

                if (task.isSuccessful) {
                    val data = task.result
                    if (data != null) {
                        schedules = data.children.map {
                            val result = RadioModel.Schedule()
                            val start_time_snapshot = it.child("start_time")
                            // Start and end share the same fixed date, so comparing them compares
                            // only clock times; a value not in HH:mm form makes
                            // LocalDateTime.parse throw before the callback is reached.
                            result.start_time = snapshotTimeToLocalDateTime(start_time_snapshot)

                            val end_time_snapshot = it.child("end_time")
                            result.end_time = snapshotTimeToLocalDateTime(end_time_snapshot)

                            result.schedule_day = it.child("schedule_day").getValue(String::class.java)
                            result.show_id = it.child("show_id").getValue(String::class.java)
                            result.id = it.key!!

                            return@map result;
                        }
                    }
                } else {
                    task.exception?.let { Log.e("RadioAPI.getSchedule", it.localizedMessage!!) }
                }
                callback(schedules)
            }
        }
        /**
         * News items are copied field by field like episodes, with created_at passed through the
         * multi-format date parser.
         */
        fun getNews(callback: (news: List<RadioModel.News>?) -> Unit) {
            val db = FirebaseDatabase.getInstance("https://radio-app.example/");
            val dbRoot = db.reference.child(TableNames.NEWS.tableName)
            dbRoot.get().addOnCompleteListener { task ->
                var news: List<RadioModel.News>? = null

                if (task.isSuccessful) {
                    val data = task.result
                    if (data != null) {
                        news = data.children.map {
                            val result = RadioModel.News()

                            result.news_title = it.child("news_title").getValue(String::class.java)
                            result.news_category = it.child("news_category").getValue(String::class.java)
                            result.news_image = it.child("news_image").getValue(String::class.java)
                            // The description text is read from the key discription, the same key
                            // name that episodes use.
                            result.description = it.child("discription").getValue(String::class.java)
                            result.author_name = it.child("author_name").getValue(String::class.java)
                            result.author_image = it.child("author_image").getValue(String::class.java)
                            val createdAt = it.child("created_at")
                            result.created_at = snapshotToLocalDateTime(createdAt)
                            result.station = it.child("station").getValue(String::class.java)
                            result.external_url = it.child("external_url").getValue(String::class.java)
                            result.url = it.child("url").getValue(String::class.java)
                            result.id = it.key

                            return@map result;
                        }
                    }
                } else {
                    task.exception?.let { Log.e("RadioAPI.getNews", it.localizedMessage!!) }
                }
                callback(news)
            }
        }

        /**
         * Formats are tried in order: day-first, then month-first, then Unix seconds. The first
         * one that parses wins; null when none does or the value is missing.
         */
        fun snapshotToLocalDateTime(dateField: DataSnapshot): ZonedDateTime? {
            // dd-mm-yyyy hh:mm
            var format = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")
            try {
                // Each attempt reads the value as a String; a missing value also makes parse
                // throw, so control falls through to the later attempts and finally returns null.
                return ZonedDateTime.of(LocalDateTime.parse(dateField.getValue(String::class.java), format), ZoneId.of("Asia/Riyadh"))
            } catch (ex: Exception) {
                // mm-dd-yyyy hh:mm
                format = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm")
                // Reached when the first field and the second field don't both fit day-first, e.g.
                // first field 5 and second field 13 give month 5, day 13. When both fields are 12
                // or below, the day-first reading always wins.
                try {
                    return ZonedDateTime.of(LocalDateTime.parse(dateField.getValue(String::class.java), format), ZoneId.of("Asia/Riyadh"))
                } catch (ex: Exception) {
                    // Last resort: a Unix timestamp in seconds
                    val timestamp = dateField.getValue(String::class.java)?.toLongOrNull() ?: return null
                    // Seconds are scaled to milliseconds, so 1700 becomes 1,700,000 ms. This branch
                    // uses the device zone, not Asia/Riyadh.
                    return Date(timestamp * 1000).toInstant().atZone(ZoneId.systemDefault());
                }
            }
        }
        /**
         * Unlike snapshotToLocalDateTime it has no fallbacks and never returns null, and every
         * result is pinned to the Asia/Riyadh zone.
         */
        fun snapshotTimeToLocalDateTime(dateField: DataSnapshot): ZonedDateTime {
            // Time of day only ("hh:mm"), placed on a fixed date
            var format = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")
            // Example: a stored 08:30 becomes 08:30 on the fixed date in Asia/Riyadh. A null value
            // is concatenated as the text null, which fails to parse and throws.
            return ZonedDateTime.of(LocalDateTime.parse("01-01-2021 " + dateField.getValue(String::class.java), format), ZoneId.of("Asia/Riyadh"));
        }
    }
}
