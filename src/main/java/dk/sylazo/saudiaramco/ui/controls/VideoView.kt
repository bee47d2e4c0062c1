/*
 * A SurfaceView that plays one video, from a URL or from an asset file descriptor, through its own
 * MediaPlayer. Creating the surface calls load(), which sets the data source, prepares
 * asynchronously and starts playback in the prepared callback. Destroying the surface stops,
 * releases and nulls the player, so the next load() builds a new one. While a scrubber is
 * attached, a background thread polls the position into it. A progress bar is visible during
 * loading and hidden on prepare or error. Mute and unmute change the device music stream, not only
 * this player.
 */
package dk.sylazo.saudiaramco.ui.controls

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Runnable is the scrubber poller: each start or resume launches a new Thread(this).
 */
class VideoView : SurfaceView, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,  Runnable {
    /**
     * Read only inside load(), so a change takes effect on the next load.
     */
    var looping: Boolean = false
    private var progressBar: ProgressBar? = null
    private var scrubber: ProgressBar? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Preferred over assetFileDescriptor when non-null and non-empty.
     */
    private var videoUrl: String? = null
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    /**
     * Used only when videoUrl is null or empty, and then must be non-null because load()
     * dereferences it with !!.
     */
    private var assetFileDescriptor: AssetFileDescriptor? = null
    /**
     * Milliseconds, set in the prepared callback; getProgress() returns 0 while it is still 0.
     */
    private var duration: Float = 0.toFloat()
    /**
     * Last non-zero music volume saved by mute(); starts at 0, so unmute() before such a save
     * writes 0.
     */
    private var volume: Int = 0
    private var mOnCompletionListener: MediaPlayer.OnCompletionListener? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    /**
     * Runs for every constructor, after the superclass constructor.
     */
    init {
        init()
    }

    private fun init() {
        mediaPlayer = MediaPlayer()

        holder.addCallback(this)
    }

    fun setProgressBar(progressBar: ProgressBar?) {
        this.progressBar = progressBar
    }

    fun setScrubber(scrubber: ProgressBar?) {
        this.scrubber = scrubber
    }

    fun setVideoUrl(videoUrl: String?) {
        this.videoUrl = videoUrl
    }

    fun setVideoLocal(assetFileDescriptor: AssetFileDescriptor?) {
        this.assetFileDescriptor = assetFileDescriptor
    }

    fun togglePause() {
        if(mediaPlayer == null) return

        // Pausing makes isPlaying false, which ends the loop in run().
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        } else {
            mediaPlayer!!.start()

            // The progress thread ended at the pause; it runs again only when a scrubber is attached.
            if(scrubber != null){
                Thread(this).start()
            }
        }
    }

    fun stop() {
        if(mediaPlayer == null) return

        if(mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
    }

    fun getProgress() : Float {
        // Returns a fraction of the duration, rounded to 3 places, e.g. 12345 ms of 60000 ms gives
        // 0.20575, which becomes 0.206.
        return if( mediaPlayer  == null || duration == 0F) 0F else (mediaPlayer!!.currentPosition.toDouble() / duration).round(3)
    }

    fun isPlaying() : Boolean {
        return if( mediaPlayer  == null) false else mediaPlayer!!.isPlaying
    }

    fun mute() {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val volume = am.getStreamVolume(AudioManager.STREAM_MUSIC)

        // A second mute() reads 0 here, so the saved level is kept.
        if (volume > 0) {
            this.volume = volume
        }

        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    fun unmute() {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    fun getVolume(): Int {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return am.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun load() {
        // Needed after surfaceDestroyed() has nulled the player.
        if (mediaPlayer == null) mediaPlayer = MediaPlayer()
        if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()

        progressBar?.visibility = View.VISIBLE

        try {
            if (videoUrl == null || videoUrl!!.isEmpty()) {
                mediaPlayer!!.setDataSource(assetFileDescriptor!!.fileDescriptor, assetFileDescriptor!!.startOffset, assetFileDescriptor!!.length)
            } else {
                mediaPlayer!!.setDataSource(videoUrl)
            }

            // Returns at once; playback starts in the OnPrepared listener below.
            mediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()

            progressBar?.visibility = View.INVISIBLE

            Toast.makeText(context, "Errors retrieving the video", Toast.LENGTH_SHORT).show()
        }

        // Pins the layout to the current measured size, which setFitToFillAspectRatio later uses
        // as the reference box.
        val layoutParams = this.layoutParams
        screenHeight = height
        screenWidth = width
        layoutParams.height = screenHeight
        layoutParams.width = screenWidth

        this.layoutParams = layoutParams

        mediaPlayer!!.setDisplay(holder)
        mediaPlayer!!.isLooping = looping

        mediaPlayer!!.setOnPreparedListener {
            mediaPlayer!!.start()

            duration = mediaPlayer!!.duration.toFloat()

            this.alpha = 1f

            progressBar?.visibility = View.INVISIBLE

            if(scrubber != null){
                Thread(this).start()
            }
        }

        mediaPlayer!!.setOnVideoSizeChangedListener { mp, width, height -> setFitToFillAspectRatio(width, height) }

        // reset() returns the player to idle; returning false lets MediaPlayer also call the
        // completion listener.
        mediaPlayer!!.setOnErrorListener { mp, what, extra ->
            mp.reset()

            progressBar?.visibility = View.INVISIBLE

            Toast.makeText(context, "Errors retrieving the video", Toast.LENGTH_SHORT).show()

            false
        }

        // Forwards to the listener given to setOnCompletionListener; this class's own onCompletion
        // is not the one registered.
        mediaPlayer!!.setOnCompletionListener {
            if (mOnCompletionListener != null && mOnCompletionListener != null) {
                mOnCompletionListener!!.onCompletion(mediaPlayer)
            }
        }
    }

    // Rounds half-up to the given number of decimal places
    private fun Double.round(decimalPlaces: Int): Float {
        // A negative count throws IllegalArgumentException.
        require(decimalPlaces >= 0)
        return BigDecimal.valueOf(this).setScale(decimalPlaces, RoundingMode.HALF_UP).toFloat()
    }

    private fun setFitToFillAspectRatio(videoWidth: Int, videoHeight: Int) {
        if (mediaPlayer == null) {
            return
        }

        val layoutParams = this.layoutParams
        val verticalScale = screenHeight.toFloat()
        val horizontalScale = screenWidth.toFloat()

        // Height over width. For a 1000 wide by 500 high box (ratio 0.5), a 640×480 video gives
        // 0.75 > 0.5, so the width stays 1000 and the height becomes 750, overflowing the box
        // vertically. A wider video leaves the box size unchanged.
        val aspect = videoHeight.toFloat() / videoWidth.toFloat()

        if (aspect > verticalScale / horizontalScale) {

            layoutParams.width = horizontalScale.toInt()
            layoutParams.height = Math.round(aspect * horizontalScale)

        }

        this.layoutParams = layoutParams

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        load()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The poller thread may still read the player after this; its catch absorbs the resulting
        // exception.
        if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
        mediaPlayer!!.release()
        mediaPlayer = null
    }

    override fun onCompletion(mp: MediaPlayer?) {

    }

    fun setOnCompletionListener(l: MediaPlayer.OnCompletionListener) {
        this.mOnCompletionListener = l
    }

    override fun run() {
        // Polls every 20 ms and exits once the player is released, paused or at the end; any
        // exception from sleep or the player, which the UI thread may release or null meanwhile,
        // also ends the thread.
        try {
            var currentPosition = mediaPlayer!!.currentPosition
            val total = mediaPlayer!!.duration
            // Also stops once the position reaches the duration read at thread start.
            while (mediaPlayer != null && mediaPlayer!!.isPlaying && currentPosition < total) {
                Thread.sleep(20)
                currentPosition = mediaPlayer!!.currentPosition

                val pos = currentPosition.toFloat()

                // Percent on the ProgressBar default 0–100 scale, e.g. 15000 ms of 60000 ms gives
                // 25.
                val x = pos / total.toFloat() * 100

                // Keeps polling even if the scrubber is detached, until playback stops.
                if(scrubber == null) continue

                scrubber!!.progress = x.toInt()
            }
        } catch (e: Exception) {
            return
        }
    }
}
