package dk.sylazo.saudiaramco.data

/**
 * EventBus events posted by MusicService.
 */
class MusicEvents {
    class TrackChanged(val track: Station?)
    class TrackStateChanged(val isPlaying: Boolean)
}
