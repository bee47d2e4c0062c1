/*
 * Plays a single radio stream with MediaPlayer, driven by the intents handled in onStartCommand.
 * The player, the current station and the buffering flag live in the companion, so screens and the
 * widget read them directly. currentStation must be set before INIT, which is ignored without it.
 * Every action ends in trackStateChanged, which posts the playing state on EventBus and broadcasts
 * it to the widget.
 */
package dk.sylazo.saudiaramco.services

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.IBinder
import android.util.Log

import dk.sylazo.saudiaramco.data.MusicEvents
import dk.sylazo.saudiaramco.data.Station
import dk.sylazo.saudiaramco.extensions.broadcastUpdateWidgetTrack
import dk.sylazo.saudiaramco.extensions.broadcastUpdateWidgetTrackState
import dk.sylazo.saudiaramco.receivers.RemoteControlReceiver

import org.greenrobot.eventbus.EventBus

/**
 * Streams MusicService.currentStation. INIT (re)starts the stream, PLAYPAUSE toggles a started
 * stream, FINISH stops it, and TRACK_STATE_CHANGED reports the state again. Each change is posted
 * on EventBus and broadcast to the player widget.
 */
class MusicService : Service() {
    companion object {
        private const val ACTION = "dk.sylazo.saudiaramco.musicplayer.action"
        const val INIT = "$ACTION.INIT"
        const val PLAYPAUSE = "$ACTION.PLAYPAUSE"
        const val FINISH = "$ACTION.FINISH"
        const val TRACK_STATE_CHANGED = "TRACK_STATE_CHANGED"

        var player: MediaPlayer? = null
        var currentStation: Station? = null
        /**
         * True from INIT until the stream is prepared; while it is set, PLAYPAUSE only reports the
         * state again.
         */
        var isBuffering = false
        var isPlayerVisible = false
            private set

        fun setPlayerVisible(visible: Boolean) {
            isPlayerVisible = visible
        }

        /**
         * False when there is no player, for example before INIT or after FINISH or a stream
         * error.
         */
        fun getIsPlaying(): Boolean = player?.isPlaying == true
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            INIT -> initPlayer()
            PLAYPAUSE -> playPause()
            FINISH -> finish()
            TRACK_STATE_CHANGED -> trackStateChanged()
        }
        // Not sticky: if the process is killed, the service is not restarted and playback stays
        // stopped.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    private fun initPlayer() {
        val station = currentStation ?: return
        // Any earlier stream is released first, so INIT also switches from one station to another.
        releasePlayer()
        isBuffering = true
        EventBus.getDefault().post(MusicEvents.TrackChanged(station))
        broadcastUpdateWidgetTrack()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        getSystemService(AudioManager::class.java).registerMediaButtonEventReceiver(ComponentName(this, RemoteControlReceiver::class.java))
        mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        mediaPlayer.setOnPreparedListener {
            isBuffering = false
            it.start()
            trackStateChanged()
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to a completion
        // listener. The player is dropped and the stopped state is reported.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            Log.e("MusicService", "stream error $what/$extra")
            releasePlayer()
            trackStateChanged()
            true
        }
        try {
            mediaPlayer.setDataSource(station.streamUrl)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Log.e("MusicService", "cannot stream ${station.streamUrl}", e)
            releasePlayer()
        }
        // Runs before preparation finishes, so it reports not playing; the prepared listener
        // reports again once playback starts.
        trackStateChanged()
    }

    private fun playPause() {
        val player = player
        if (player == null || isBuffering) {
            trackStateChanged()
            return
        }
        if (player.isPlaying) player.pause() else player.start()
        trackStateChanged()
    }

    private fun finish() {
        releasePlayer()
        trackStateChanged()
        stopSelf()
    }

    private fun trackStateChanged() {
        val isPlaying = getIsPlaying()
        EventBus.getDefault().post(MusicEvents.TrackStateChanged(isPlaying))
        broadcastUpdateWidgetTrackState(isPlaying)
    }

    private fun releasePlayer() {
        player?.release()
        // Unregistered on every release, including when initPlayer clears an old player before
        // registering again.
        getSystemService(AudioManager::class.java).unregisterMediaButtonEventReceiver(ComponentName(this, RemoteControlReceiver::class.java))
        player = null
        isBuffering = false
    }
}
