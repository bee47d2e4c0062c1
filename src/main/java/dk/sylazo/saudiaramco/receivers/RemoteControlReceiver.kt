/*
 * Turns media-button broadcasts into play/pause requests for the music service through sendIntent.
 * Play and pause keys toggle at once on key release. Headset-hook presses are counted in companion
 * state shared by all receiver instances, and a main-looper Handler fires one toggle 700 ms after
 * the last press. Two presses therefore still toggle only once.
 */
package dk.sylazo.saudiaramco.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import dk.sylazo.saudiaramco.extensions.sendIntent

class RemoteControlReceiver : BroadcastReceiver() {
    companion object {
        private const val MAX_CLICK_DURATION = 700
        private var clicksCount = 0
        /**
         * This keeps the latest receiver context so the delayed runnable, which runs after
         * onReceive returns, has one to send with.
         */
        private var context: Context? = null
        private val handler = Handler(Looper.getMainLooper())
        private val runnable = Runnable {
            // A zero count means no presses are pending, so a stray run sends nothing.
            if (clicksCount == 0) {
                return@Runnable
            }

            context!!.sendIntent("dk.sylazo.saudiaramco.musicplayer.action.PLAYPAUSE")
            clicksCount = 0
        }
    }

    override fun onReceive(thisContext: Context, intent: Intent) {
        context = thisContext
        if (intent.action == Intent.ACTION_MEDIA_BUTTON) {
            val event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT) as KeyEvent? ?: return

            // Only key release is handled, so each press counts once rather than on both down and
            // up.
            if (event.action == KeyEvent.ACTION_UP) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE -> thisContext.sendIntent("dk.sylazo.saudiaramco.musicplayer.action.PLAYPAUSE")
                    KeyEvent.KEYCODE_HEADSETHOOK -> {
                        // Headset clicks are collected and toggle playback once they stop or reach three
                        clicksCount++
                        handler.removeCallbacks(runnable)
                        if (clicksCount >= 3) {
                            handler.post(runnable)
                        } else {
                            handler.postDelayed(runnable, MAX_CLICK_DURATION.toLong())
                        }
                    }
                }
            }
        }
    }
}
