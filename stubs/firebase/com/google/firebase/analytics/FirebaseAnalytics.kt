// Stands in for Firebase Analytics (not usable here): events are written to android.util.Log (tag
// FirebaseAnalytics) and kept in FirebaseAnalytics.loggedEvents, so tests can see them.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import java.util.Collections
import java.util.UUID

class FirebaseAnalytics private constructor() {
    /** One logged event: its name and a copy of its parameters. */
    data class LoggedEvent(val name: String, val params: Bundle)

    /** This app instance's id: one per process. */
    val appInstanceId: Task<String> get() = Tasks.forResult(INSTANCE_ID)

    @Suppress("DEPRECATION")
    fun logEvent(name: String, params: Bundle?) {
        val copy = Bundle(params ?: Bundle())
        loggedEvents.add(LoggedEvent(name, copy))
        Log.i(TAG, "$name " + copy.keySet().sorted().joinToString(", ") { "$it=${copy.get(it)}" })
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val INSTANCE_ID = UUID.randomUUID().toString().replace("-", "")
        internal val instance = FirebaseAnalytics()

        /** Every event logged in this process, oldest first (tests may clear it). */
        val loggedEvents: MutableList<LoggedEvent> = Collections.synchronizedList(mutableListOf())
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance

/** Collects an event's parameters for the `logEvent(name) { param(k, v) }` form. */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Long) = bundle.putLong(key, value)
}

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    logEvent(name, ParametersBuilder().apply(block).bundle)
}
