/*
 * Shows MusicService's current station and playing state, reading both from the companion when
 * created and then following MusicService's EventBus events while started. The button only sends
 * PLAYPAUSE and waits for the new state to come back.
 */
package dk.sylazo.saudiaramco.ui.activities

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.MusicEvents
import dk.sylazo.saudiaramco.data.Station
import dk.sylazo.saudiaramco.extensions.sendIntent
import dk.sylazo.saudiaramco.services.MusicService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The full player, opened from the mini player: the current show and a play/pause button.
 */
class PlayerActivity : AppCompatActivity() {
    private lateinit var playPauseButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        setContentView(R.layout.activity_player)
        playPauseButton = findViewById(R.id.playPauseButton)
        playPauseButton.setOnClickListener { sendIntent(MusicService.PLAYPAUSE) }
        showStation(MusicService.currentStation)
        // Read once here so the button is right before any event arrives.
        showState(MusicService.getIsPlaying())
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events posted while the screen is stopped
        // are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Delivered on the main thread because the handlers touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun trackChanged(event: MusicEvents.TrackChanged) = showStation(event.track)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun trackStateChanged(event: MusicEvents.TrackStateChanged) = showState(event.isPlaying)

    private fun showStation(station: Station?) {
        // A null track keeps the station shown before.
        station ?: return
        title = station.stationName
        station.image?.let { findViewById<ImageView>(R.id.stationImage).setImageBitmap(it) }
        findViewById<TextView>(R.id.stationTitle).text = station.stationTitle
        // toLocalDateTime keeps the wall-clock time of each ZonedDateTime's own zone, which
        // Utils.radioTimeFormatter then formats; the text reads start - end.
        findViewById<TextView>(R.id.stationTime).text = String.format(
            "%s - %s", Utils.radioTimeFormatter(station.startTime.toLocalDateTime()),
            Utils.radioTimeFormatter(station.endTime.toLocalDateTime())
        )
    }

    private fun showState(isPlaying: Boolean) {
        playPauseButton.setImageResource(if (isPlaying) R.drawable.pause_big else R.drawable.play_big)
    }
}
