// Stands in for the backend's content store (start texts, navigation, radio list, For-You articles,
// car feed, topics, subscription lists: data/content.json) and the radio database (data/radio.json).
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import unnamed.Model
import unnamed.Model.ProfileStart.ProfileStartData.ProfileSubscriptionLists.ProfileSubscription
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/** Data files read from the class path (/stubs/<name>), with "{base}" replaced by the server's base URL. */
internal class StubContent(baseUrl: String) {
    private val gson = Gson()
    private val root = read("content.json", baseUrl)

    // Whole response bodies, served as they are in the data file
    val signUpStart = section("signUpStart", Model.SignUpStart::class.java)
    val loginStart = section("loginStart", Model.LoginStart::class.java)
    val topicScoreStart = section("topicScoreStart", Model.TopicScoreStart::class.java)
    val dependantStart = section("dependantStart", Model.DependantStart::class.java)
    val mainNavigation = section("mainNavigation", Model.MainNavigation::class.java)
    val radioList = section("radio", Model.Radio::class.java)
    val car = section("car", Model.Car::class.java)

    val articles: JsonArray = root.getAsJsonArray("articles")
        .also { gson.fromJson(it, Array<Model.ForYouList.Results.Article>::class.java) }
    val topicIds: Set<String> = topicScoreStart.getAsJsonObject("data").getAsJsonObject("topics").keySet()
    val subscriptionLists: List<ProfileSubscription> =
        gson.fromJson(root["subscriptionLists"], Array<ProfileSubscription>::class.java).toList()
    val newsletterListId: String = root["newsletterListId"].asString

    /** The radio tables, keyed by node id as the database stores them. */
    private val database: JsonObject = read("radio.json", baseUrl).also { fillSchedule(it) }

    /** The node at a slash-separated path ("" is the root), or null where nothing is stored. */
    fun node(path: String): JsonElement? =
        path.split('/').filter { it.isNotEmpty() }.fold<String, JsonElement?>(database) { node, key -> (node as? JsonObject)?.get(key) }

    /** The title of the article or navigation item with this URL. */
    fun titleOf(url: String): String? = findTitle(root, url)

    private fun findTitle(element: JsonElement, url: String): String? = when {
        element is JsonObject && element["url"]?.let { it.isJsonPrimitive && it.asString == url } == true ->
            element["title"]?.takeIf { it.isJsonPrimitive }?.asString
        element is JsonObject -> element.entrySet().firstNotNullOfOrNull { findTitle(it.value, url) }
        element is JsonArray -> element.firstNotNullOfOrNull { findTitle(it, url) }
        else -> null
    }

    private fun read(name: String, baseUrl: String): JsonObject {
        val stream = checkNotNull(StubContent::class.java.getResourceAsStream("/stubs/$name")) { "/stubs/$name is not on the class path" }
        val text = stream.use { it.readBytes().toString(Charsets.UTF_8) }
        return JsonParser.parseString(text.replace("{base}", baseUrl)).asJsonObject
    }

    /** A response body from the data file, checked once against its Model type. */
    private fun section(name: String, type: Class<*>): JsonObject =
        checkNotNull(root.getAsJsonObject(name)) { "content.json has no $name" }.also { gson.fromJson(it, type) }

    /**
     * Builds tbl_schedule from schedule_template: each weekday cut into slots of slot_hours covering
     * the whole day, per station, its episodes taking turns (shifted by one a day). Times are "HH:mm"
     * and days English weekday names, as the app parses and filters them.
     */
    private fun fillSchedule(db: JsonObject) {
        val template = db.remove("schedule_template")?.asJsonObject ?: return
        val slotHours = template["slot_hours"]?.asInt ?: 2
        require(slotHours in 1..24 && 24 % slotHours == 0) { "slot_hours must divide 24" }
        val schedule = db.getAsJsonObject("tbl_schedule") ?: JsonObject().also { db.add("tbl_schedule", it) }
        val episodes = db.getAsJsonObject("tbl_episode").entrySet()
        for (stationId in db.getAsJsonObject("tbl_station").keySet()) {
            val shows = episodes.filter { it.value.asJsonObject["station"]?.asString == stationId }.map { it.key }.sorted()
            if (shows.isEmpty()) continue
            DayOfWeek.values().forEachIndexed { dayIndex, day ->
                val dayName = day.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                for (slot in 0 until 24 / slotHours) {
                    val start = slot * slotHours
                    schedule.add("%s-%s-%02d".format(Locale.ROOT, stationId, dayName.take(3).lowercase(), start), JsonObject().apply {
                        addProperty("schedule_day", dayName)
                        addProperty("start_time", "%02d:00".format(Locale.ROOT, start))
                        addProperty("end_time", "%02d:00".format(Locale.ROOT, (start + slotHours) % 24))
                        addProperty("show_id", shows[(slot + dayIndex) % shows.size])
                    })
                }
            }
        }
    }
}
