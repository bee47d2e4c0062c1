/*
 * Exposes a browsable, playable audio catalogue to a car media host and plays the chosen stream
 * with a MediaPlayer. onCreate starts the data fetch, then creates the session and a controller on
 * it, and publishes the session token. onLoadChildren fills mediaList, onPlayFromMediaId looks an
 * item up there and records currentPlayedMediaId, and onPlay then streams that item's URI or
 * resumes a paused player. Every playback state is built from the one shared playbackStateBuilder.
 * Audio focus changes pause, duck or restore the player through wasPlayingAtFocusLost and
 * prevAudioFocusState.
 */
package dk.sylazo.saudiaramco.classes.car

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.os.ResultReceiver
import android.content.Intent
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.media.MediaBrowserServiceCompat
import androidx.media.utils.MediaConstants

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API

import java.io.IOException
import java.util.Locale

class CarMusicService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener {

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaController: MediaControllerCompat
    private var audioManager: AudioManager? = null
    /**
     * Set on each focus loss or duck and read on the next gain to decide whether to resume; it is
     * cleared after every gain.
     */
    private var wasPlayingAtFocusLost = false
    /**
     * Holds the last focus change seen, so a gain can tell a duck (restore volume) from a pause
     * (restart the player).
     */
    private var prevAudioFocusState = 0

    /**
     * One builder is reused for every state update. setState overwrites state and position, but
     * actions, extras and buffered position set earlier stay in later builds until they are set
     * again.
     */
    private var playbackStateBuilder = PlaybackStateCompat.Builder()
    private var player: MediaPlayer? = null
    private var currentPlayedMediaId: String? = null
    /**
     * Holds the items of the latest load followed by items kept from earlier loads; playback looks
     * items up here by mediaId.
     */
    private var mediaList: ArrayList<MediaBrowserCompat.MediaItem> = arrayListOf()

    /**
     * These ids serve both as category media ids and as the parentId values matched in
     * onLoadChildren. They contain no spaces, so the space stripping in buildCategoryItem leaves
     * them unchanged.
     */
    private val bookmarks = "bookmarks"
    private val podcasts = "podcasts"
    private val articles = "articles"
    private val radioStations = "radioStations"

    override fun onCreate() {
        super.onCreate()

        // The fetch is only enqueued here, so a category can load before any data has arrived. In
        // that case API.carData is null, the let blocks add nothing, and the host receives an
        // empty list.
        setupData()

        // Create a MediaSessionCompat
        mediaSession = MediaSessionCompat(baseContext, "MusicService").apply {
            setCallback(CarMediaSessionCallback())// Set an initial PlaybackState with ACTION_PLAY, so media buttons can start the player
            playbackStateBuilder.apply {
                // The session starts in STATE_NONE at position 0 and normal speed.
                setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f)
                addActionsForPlayback(this)
            }
            setPlaybackState(playbackStateBuilder.build())
        }

        // Set the session's token so that client activities can communicate with it.
        sessionToken = mediaSession.sessionToken

        // Media controller
        mediaController = MediaControllerCompat(baseContext, mediaSession.sessionToken).apply {
            // The controller is attached to this service's own session; onPlay and onSeekTo read
            // the current state through it.
            registerCallback(CarMediaControllerCallback())
        }

        //Audio Manager
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Focus is requested with this service as the listener, so every later focus change arrives in
     * onAudioFocusChange.
     */
    private fun requestAudioFocus() {
        audioManager?.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    /**
     * Releases the focus held by this listener; after this, no focus changes are delivered until
     * the next request.
     */
    private fun abandonAudioFocus() {
        audioManager?.abandonAudioFocus(this)
    }

    /**
     * Returns false when no player has been created yet.
     */
    fun getIsPlaying(): Boolean = player?.isPlaying == true

    /**
     * Covers both permanent and transient loss. The player is paused only if it was running, and
     * the flag records whether it should restart on the next gain.
     */
    private fun audioFocusLost() {
        if (getIsPlaying()) {
            wasPlayingAtFocusLost = true
            player?.pause()
        } else {
            wasPlayingAtFocusLost = false
        }
    }

    private fun unduckAudio() {
        player?.setVolume(1f, 1f)
    }

    /**
     * Example: LOSS_TRANSIENT while playing pauses the player and sets the flag, then GAIN calls
     * start. CAN_DUCK while playing lowers the volume with the flag set, then GAIN restores the
     * volume to 1 without calling start, since the player kept running.
     */
    private fun audioFocusGained() {
        if (wasPlayingAtFocusLost) {
            if (prevAudioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                unduckAudio()
            } else {
                player?.start()
            }
        }
        wasPlayingAtFocusLost = false
    }

    /**
     * The player keeps running at 30% volume, so the flag simply mirrors whether it is playing.
     */
    private fun duckAudio() {
        player?.apply {
            setVolume(0.3f, 0.3f)
        }
        wasPlayingAtFocusLost = getIsPlaying()
    }

    /**
     * Values not listed cause no action, but they are still stored as the previous state below.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> audioFocusGained()
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> audioFocusLost()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> duckAudio()
        }

        // Stored after handling, so the next audioFocusGained sees the change that preceded the
        // gain.
        prevAudioFocusState = focusChange
    }

    /**
     * Sends the getCar request asynchronously; its response is handled by SetupDataCallback.
     */
    private fun setupData() {
        val call = API.webservice(baseContext).getCar()
        call.enqueue(SetupDataCallback())
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        // Search is switched off; browsable children are shown as a grid and playable children as
        // a list.
        val extras = Bundle().apply {
            putBoolean("android.media.browse.SEARCH_SUPPORTED", false)
            // Categories shown as a grid, playable items as a list
            putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_GRID_ITEM)
            putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", MediaConstants.DESCRIPTION_EXTRAS_VALUE_CONTENT_STYLE_LIST_ITEM)
        }
        // The root id "root" must match the string checked in onLoadChildren.
        return BrowserRoot("root", extras)
    }

    /**
     * A parentId of "root" yields the four categories, and each category id yields its items from
     * API.carData. Any other id yields an empty list.
     */
    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // Rebuilt on every load; the items of earlier loads are kept after it for playback lookups.
        val earlierItems = mediaList
        mediaList = arrayListOf()

        if (parentId == "root") {
            mediaList.add(
                buildCategoryItem(
                    categoryId = bookmarks,
                    title = getString(R.string.bookmarks),
                    iconBitmap = AppCompatResources.getDrawable(
                        baseContext,
                        R.drawable.bookmarks
                    )!!.toBitmap(120, 120)
                )
            )
            // Unlike the other three category icons, this one is rendered at the drawable's
            // intrinsic size rather than 120x120.
            mediaList.add(
                buildCategoryItem(
                    categoryId = articles,
                    title = getString(R.string.articles),
                    iconBitmap = AppCompatResources.getDrawable(
                        baseContext,
                        R.drawable.articles
                    )!!.toBitmap()
                )
            )
            mediaList.add(
                buildCategoryItem(
                    categoryId = podcasts,
                    title = getString(R.string.podcasts),
                    iconBitmap = AppCompatResources.getDrawable(
                        baseContext,
                        R.drawable.podcasts
                    )!!.toBitmap(120, 120)
                )
            )
            mediaList.add(
                buildCategoryItem(
                    categoryId = radioStations,
                    title = getString(R.string.radio),
                    iconBitmap = AppCompatResources.getDrawable(
                        baseContext,
                        R.drawable.radio_stations
                    )!!.toBitmap(120, 120)
                )
            )
        } else if (parentId == radioStations) {
            // Radio items are built from their title alone, which also becomes the media id once
            // its spaces are removed.
            API.carData?.radioStations?.let { list ->
                list.forEach { item ->
                    mediaList.add(
                        buildRadioItem(
                            title = item.title,
                            mediaUrl = item.audioUrl
                        )
                    )
                }
            }
        } else if (parentId == bookmarks) {
            // The title becomes the media id, so two items with equal titles share one id, and
            // lookups return whichever comes first. A null teaser or thumbnail becomes an empty
            // string.
            API.carData?.bookmarks?.let { list ->
                list.forEach { item ->
                    mediaList.add(
                        buildMediaItem(
                            mediaId = item.title,
                            title = item.title,
                            subtitle = item.teaser ?: "",
                            mediaUrl = item.audioUrl,
                            iconUrl = item.thumbnailUrl ?: ""
                        )
                    )
                }
            }
        } else if (parentId == podcasts) {
            API.carData?.podcasts?.let { list ->
                list.forEach { item ->
                    mediaList.add(
                        buildMediaItem(
                            mediaId = item.title,
                            title = item.title,
                            subtitle = item.teaser ?: "",
                            mediaUrl = item.audioUrl,
                            iconUrl = item.thumbnailUrl ?: ""
                        )
                    )
                }
            }
        } else if (parentId == articles) {
            API.carData?.articles?.let { list ->
                list.forEach { item ->
                    mediaList.add(
                        buildMediaItem(
                            mediaId = item.title,
                            title = item.title,
                            subtitle = item.teaser ?: "",
                            mediaUrl = item.audioUrl,
                            iconUrl = item.thumbnailUrl ?: ""
                        )
                    )
                }
            }
        }

        // The host receives only this load's items; the merge below happens after sending.
        result.sendResult(mediaList)
        // Current items come first, then earlier items whose ids are not in the current list.
        // Example: loading root and then podcasts leaves the podcast items plus the 4 categories,
        // and a later load of articles keeps all three groups.
        mediaList = ArrayList(mediaList + earlierItems.filter { earlier -> mediaList.none { it.mediaId == earlier.mediaId } })
    }

    /**
     * Categories are flagged browsable, so the host opens them through onLoadChildren rather than
     * playing them.
     */
    private fun buildCategoryItem(
        categoryId: String,
        title: String,
        iconBitmap: Bitmap?,
    ): MediaBrowserCompat.MediaItem {
        return MediaBrowserCompat.MediaItem(
            MediaDescriptionCompat.Builder()
                .setMediaId(categoryId.replace(" ", ""))
                .setTitle(title)
                .setIconBitmap(iconBitmap)
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    private fun buildRadioItem(
        title: String,
        mediaUrl: String
    ): MediaBrowserCompat.MediaItem {

        // The icon is chosen from the title. A "1" or a case-insensitive "one" is tested first, so
        // a title such as "Radio 1 and 2" gets badge_one, and "Radio 2" gets badge_two.
        val icon = if (title.contains("1") || title.lowercase(Locale.ROOT).contains("one")) {
            AppCompatResources.getDrawable(baseContext, R.drawable.badge_one)
        } else if (title.contains("2") || title.lowercase(Locale.ROOT).contains("two")) {
            AppCompatResources.getDrawable(baseContext, R.drawable.badge_two)
        } else {
            AppCompatResources.getDrawable(baseContext, R.drawable.headphones)
        }

        // A bitmap of a local drawable is attached here, which onPlayFromMediaId then uses as
        // artwork.
        return MediaBrowserCompat.MediaItem(
            MediaDescriptionCompat.Builder()
                .setMediaId(title.replace(" ", ""))
                .setTitle(title)
                .setSubtitle("Saudi Aramco")
                .setMediaUri(Uri.parse(mediaUrl) ?: null)
                .setIconBitmap(icon!!.toBitmap())
                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * The icon is set only as a URI, not a bitmap, so onPlayFromMediaId finds no iconBitmap for
     * these items and falls back to the headphones art.
     */
    private fun buildMediaItem(
        mediaId: String,
        title: String,
        subtitle: String,
        mediaUrl: String,
        iconUrl: String
    ): MediaBrowserCompat.MediaItem {
        return MediaBrowserCompat.MediaItem(
            MediaDescriptionCompat.Builder()
                .setMediaId(mediaId.replace(" ", ""))
                .setTitle(title)
                .setSubtitle(subtitle)
                .setMediaUri(Uri.parse(mediaUrl))
                .setIconUri(Uri.parse(iconUrl))
                .build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        )
    }

    /**
     * setActions replaces the whole action set. Including ACTION_PLAY_FROM_MEDIA_ID is what lets
     * the host call onPlayFromMediaId.
     */
    private fun addActionsForPlayback(playbackStateCompatBuilder: PlaybackStateCompat.Builder) {
        playbackStateCompatBuilder.setActions(
            PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_SEEK_TO or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        )
    }

    /**
     * Any previous player is released first, so only one player exists at a time.
     */
    private fun playStreaming(audioUrl: Uri) {
        player?.release()
        player = MediaPlayer().apply {
            setWakeMode(baseContext, PowerManager.PARTIAL_WAKE_LOCK)
            setAudioStreamType(AudioManager.STREAM_MUSIC)

            // Preparation is asynchronous; playback starts and focus is requested only once the
            // stream is prepared.
            setOnPreparedListener(MediaPlayer.OnPreparedListener {
                it.start()
                requestAudioFocus()
            })

            setOnCompletionListener {
                println("PLaying completed")
            }
            // Errors from setDataSource or prepareAsync are printed. The new player stays assigned
            // but never prepares, so getIsPlaying stays false.
            try {
                setDataSource(baseContext, audioUrl)
                prepareAsync()
            } catch (e: IOException) {
                println("Error play streaming $e")
            } catch (e: Exception) {
                println("Error play streaming $e")
            }
        }
    }

    /**
     * The session is deactivated and released before the player is reset and focus abandoned.
     */
    override fun onDestroy() {
        mediaSession.apply {
            isActive = false
            release()
        }
        player?.reset()
        abandonAudioFocus()
        super.onDestroy()
    }

    inner class CarMediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * Holds the last seek target. onPlay and onPause report it (or 0) as the position, rather
         * than the player's own position, and selecting a new item clears it.
         */
        private var seekedPos: Long? = null

        override fun onPrepare() {
            println("Preparing")
            super.onPrepare()
        }

        override fun onPrepareFromMediaId(mediaId: String?, extras: Bundle?) {
            println("Preparing from media id")
            super.onPrepareFromMediaId(mediaId, extras)
        }

        /**
         * The state is set to PLAYING and focus requested before the player is touched. If no item
         * has been chosen, nothing is streamed.
         */
        override fun onPlay() {
            println("Playing")
            // A paused stream resumes where it is, rather than being streamed again
            val paused = mediaController.playbackState.state == PlaybackStateCompat.STATE_PAUSED

            mediaSession.apply {

                val playbackState = playbackStateBuilder.apply {
                    setState(PlaybackStateCompat.STATE_PLAYING, seekedPos ?: 0, 1.0f)
                    // These actions include PLAY_FROM_SEARCH but not PLAY_FROM_MEDIA_ID, and they
                    // stay in the shared builder until addActionsForPlayback runs again in
                    // onSeekTo or onPlayFromMediaId.
                    setActions(
                        PlaybackStateCompat.ACTION_STOP or
                                PlaybackStateCompat.ACTION_PAUSE or
                                PlaybackStateCompat.ACTION_PLAY or
                                PlaybackStateCompat.ACTION_SEEK_TO or
                                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                    )
                }.build()

                setPlaybackState(playbackState)
            }

            requestAudioFocus()

            // Null when no item has been chosen or its id is no longer in mediaList.
            val track = currentPlayedMediaId?.let {
                mediaList.filter { mediaItem ->
                    mediaItem.mediaId == it
                }.firstOrNull()
            }

            // The player resumes only if the state was PAUSED and a player exists. Otherwise the
            // track's URI is streamed from the start, which replaces any existing player.
            if (paused && player != null) {
                player?.start()
            } else {
                track?.description?.mediaUri?.let {
                    playStreaming(it)
                }
            }

            super.onPlay()
        }

        override fun onPause() {
            println("Paused")

            mediaSession.apply {
                val playbackState = playbackStateBuilder.apply {
                    setState(PlaybackStateCompat.STATE_PAUSED, seekedPos ?: 0, 1.0f)
                }.build()

                setPlaybackState(playbackState)
            }

            // Abandoning focus here means focus changes stop arriving until the next play requests
            // it again.
            player?.pause()
            abandonAudioFocus()
            super.onPause()
        }

        override fun onStop() {
            println("Stopped")
            // The session stays usable for the next item; it is released in onDestroy.
            mediaSession.apply {
                setPlaybackState(playbackStateBuilder.apply {
                    setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f)
                }.build())
            }
            // After this, the state is STOPPED rather than PAUSED, so the next onPlay streams anew
            // through playStreaming, which releases this player.
            player?.stop()
            super.onStop()
        }

        /**
         * Positions are in milliseconds and converted to Int for MediaPlayer.
         */
        override fun onSeekTo(pos: Long) {
            println("Seeked to: $pos")
            seekedPos = pos
            // The player is moved only while playing or paused. The target is still stored in
            // seekedPos either way.
            if (mediaController.playbackState.state in listOf(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_PAUSED)) {
                player?.seekTo(pos.toInt())
            }
            // Any state other than PLAYING is reported as PAUSED. Example: seeking to 90000 while
            // stopped moves no player but reports PAUSED at 90000.
            if (mediaController.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                mediaSession.apply {
                    playbackStateBuilder.apply {
                        setState(PlaybackStateCompat.STATE_PLAYING, pos, 1.0f)
                        addActionsForPlayback(this)
                        setPlaybackState(build())
                    }
                }
            } else {
                mediaSession.apply {
                    playbackStateBuilder.apply {
                        setState(PlaybackStateCompat.STATE_PAUSED, pos, 1.0f)
                        addActionsForPlayback(this)
                        setPlaybackState(build())
                    }
                }
            }
            super.onSeekTo(pos)
        }

        override fun onRewind() {
            println("Rewind command")
            super.onRewind()
        }

        /**
         * Selects the item and publishes its metadata with a STOPPED state, but starts nothing
         * itself; playback begins when onPlay runs with the recorded id.
         */
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle) {
            seekedPos = null
            // Items of every category the host loaded are searched. An id not loaded is not found,
            // and the method then returns without calling super.
            val track = mediaList.filter { mediaItem ->
                mediaItem.mediaId == mediaId
            }.firstOrNull() ?: return

            track.let { mediaItem ->
                val trackIconDrawable = mediaItem.description.iconBitmap
                val defaultThumnailDrawable = BitmapFactory.decodeResource(
                    resources, R.drawable.headphones
                )

                mediaSession.apply {
                    val playbackState = playbackStateBuilder.apply {
                        setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f)
                        // Bundle.getLong returns 0 when the duration key is absent.
                        setBufferedPosition(extras.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
                        setActions(
                            PlaybackStateCompat.ACTION_STOP or
                                    PlaybackStateCompat.ACTION_PAUSE or
                                    PlaybackStateCompat.ACTION_PLAY or
                                    PlaybackStateCompat.ACTION_SEEK_TO or
                                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                        )

                        // The chosen media id is also published in the state extras, which persist
                        // in the shared builder.
                        val actionBundle = Bundle().apply {
                            putString(
                                "androidx.media.PlaybackStateCompat.Extras.KEY_MEDIA_ID",
                                mediaId
                            )
                        }

                        setExtras(actionBundle)
                        // This replaces the actions set just above, so the built state offers
                        // PLAY_FROM_MEDIA_ID and not PLAY_FROM_SEARCH.
                        addActionsForPlayback(this)
                    }.build()

                    // The session is activated on the first item chosen.
                    isActive = true
                    setPlaybackState(playbackState)
                }

                val mediaMetadata = MediaMetadataCompat.Builder().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                    // Title and subtitle were stored as Strings by the item builders, which the
                    // casts rely on.
                    putString(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                        mediaItem.description.title as String
                    )
                    putString(
                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                        "Saudi Aramco",
                    )
                    putString(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                        mediaItem.description.subtitle as String
                    )
                    putString(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                        mediaItem.description.mediaUri.toString()
                    )

                    // Radio items carry a bitmap; items from buildMediaItem do not, so they get
                    // the headphones bitmap decoded above.
                    if (trackIconDrawable != null) {
                        putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ART,
                            trackIconDrawable
                        )
                    } else {
                        putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ART,
                            defaultThumnailDrawable
                        )
                    }
                }.build()

                mediaSession.setMetadata(mediaMetadata)

                // Recorded last, for onPlay to look up the stream URI.
                currentPlayedMediaId = mediaId
                println("Playing from media Id $mediaId")
            }

            super.onPlayFromMediaId(mediaId, extras)
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            println("Playing from Search")
            super.onPlayFromSearch(query, extras)
        }

        override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
            println("Playing from Uri")
            super.onPlayFromUri(uri, extras)
        }

        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            println("Command: $command")
            super.onCommand(command, extras, cb)
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            println("Action: $action")
            super.onCustomAction(action, extras)
        }

        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            println("Media button event")
            return super.onMediaButtonEvent(mediaButtonEvent)
        }
    }

    /**
     * The controller callback only logs metadata, state and readiness changes, and passes each on
     * to the base class.
     */
    inner class CarMediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            println("Controller media id: ${metadata?.description?.mediaId}")
            super.onMetadataChanged(metadata)
        }


        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            println("Controller playback state : ${state?.state}")
            super.onPlaybackStateChanged(state)
        }

        override fun onSessionReady() {
            println("Controller session is ready")
            super.onSessionReady()
        }
    }


}
