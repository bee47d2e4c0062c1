/*
 * Context helpers that start the music service with an action string, broadcast track and
 * play-state changes to the widget provider, and convert dp to pixels.
 */
package dk.sylazo.saudiaramco.extensions

import android.content.Context
import android.content.Intent

import com.simplemobiletools.musicplayer.helpers.MyWidgetProvider

import dk.sylazo.saudiaramco.services.MusicService

fun Context.sendIntent(action: String) {
    Intent(this, MusicService::class.java).apply {
        this.action = action

        // Any exception from starting the service is swallowed, so a refused start drops the
        // action without notice.
        try {
            startService(this)
        } catch (ignored: Exception) {
        }
    }
}

fun Context.broadcastUpdateWidgetTrack() {
    Intent(this, MyWidgetProvider::class.java).apply {
        putExtra("NEW_TRACK", "Station")
        action = "TRACK_CHANGED"
        sendBroadcast(this)
    }
}

fun Context.broadcastUpdateWidgetTrackState(isPlaying: Boolean) {
    Intent(this, MyWidgetProvider::class.java).apply {
        putExtra("IS_PLAYING", isPlaying)
        action = "TRACK_STATE_CHANGED"
        sendBroadcast(this)
    }
}

/**
 * The result is truncated: 10 dp at density 2.625 gives 26.25, so 26 px.
 */
fun Context.dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()
