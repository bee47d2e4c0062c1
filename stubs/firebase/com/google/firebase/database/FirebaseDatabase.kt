// Stands in for the Firebase Realtime Database client: a read is a GET of <base>/<path>.json on the
// database's REST interface; system property saudiaramco.firebase.url, when set, replaces the base.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class FirebaseDatabase private constructor(private val url: String) {
    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    internal fun restUrl(path: List<String>): URL {
        val base = System.getProperty(URL_SETTING) ?: url
        return URL(base.removeSuffix("/") + "/" + path.joinToString("/") + ".json")
    }

    companion object {
        private const val URL_SETTING = "saudiaramco.firebase.url"
        private val instances = ConcurrentHashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase = instances.getOrPut(url) { FirebaseDatabase(url) }
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    fun child(pathString: String) = DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })

    /** Reads this node once, on a background thread; the task completes on the main looper. */
    fun get(): Task<DataSnapshot> {
        val source = TaskCompletionSource<DataSnapshot>()
        val main = Handler(Looper.getMainLooper())
        val url = database.restUrl(path)
        thread(isDaemon = true, name = "database-read") {
            try {
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                val text = try {
                    if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode}")
                    connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                } finally {
                    connection.disconnect()
                }
                val snapshot = DataSnapshot(path.lastOrNull(), JsonParser.parseString(text))
                main.post { source.setResult(snapshot) }
            } catch (e: Exception) {
                val error = Exception("Reading $url failed: ${e.message ?: e.javaClass.simpleName}", e)
                main.post { source.setException(error) }
            }
        }
        return source.task
    }
}

/** A node read from the database: its key, and its JSON value (null where nothing is stored). */
class DataSnapshot internal constructor(val key: String?, private val value: JsonElement?) {
    /** The child nodes in the database's order: integer keys by value first, then other keys by text. */
    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is JsonObject -> value.entrySet()
                .sortedWith(compareBy({ it.key.toIntOrNull() == null }, { it.key.toIntOrNull() ?: 0 }, { it.key }))
                .map { DataSnapshot(it.key, it.value) }
            is JsonArray -> value.mapIndexedNotNull { i, e -> if (e.isJsonNull) null else DataSnapshot(i.toString(), e) }
            else -> emptyList()
        }

    fun child(path: String): DataSnapshot {
        val keys = path.split('/').filter { it.isNotEmpty() }
        val node = keys.fold(value) { node, key ->
            when (node) {
                is JsonObject -> node.get(key)
                is JsonArray -> key.toIntOrNull()?.takeIf { it in 0 until node.size() }?.let { node.get(it) }
                else -> null
            }
        }
        return DataSnapshot(keys.lastOrNull() ?: key, node)
    }

    /** Maps the value onto valueType as the database client does (objects field by field). */
    fun <T> getValue(valueType: Class<T>): T? =
        if (value == null || value.isJsonNull) null else gson.fromJson(value, valueType)

    private companion object {
        val gson = Gson()
    }
}
