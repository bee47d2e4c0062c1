/*
 * Keeps every placed player widget in step with MusicService. onUpdate and the two track
 * broadcasts handled in onReceive all end in draw. draw builds one RemoteViews from the shared
 * MusicService.currentStation and a playing flag, then pushes it to the given widget ids. The
 * play/pause button only sends PLAYPAUSE to the service, and the widget changes when the service
 * broadcasts back.
 */
package com.simplemobiletools.musicplayer.helpers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.services.MusicService

/**
 * The home-screen player: the current station and a play/pause button that sends PLAYPAUSE to
 * MusicService. Redrawn when the service broadcasts TRACK_CHANGED or TRACK_STATE_CHANGED.
 */
class MyWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        draw(context, appWidgetManager, appWidgetIds, MusicService.getIsPlaying())
    }

    override fun onReceive(context: Context, intent: Intent) {
        // TRACK_CHANGED reads the state from the service's player, and TRACK_STATE_CHANGED takes
        // it from the IS_PLAYING extra, which is false when absent. Any other action, including
        // the system's update broadcast, goes to AppWidgetProvider, which then calls onUpdate.
        val isPlaying = when (intent.action) {
            "TRACK_CHANGED" -> MusicService.getIsPlaying()
            "TRACK_STATE_CHANGED" -> intent.getBooleanExtra("IS_PLAYING", false)
            else -> return super.onReceive(context, intent)
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // A track broadcast carries no widget ids, so every widget of this provider is looked up
        // and redrawn.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, MyWidgetProvider::class.java))
        draw(context, appWidgetManager, ids, isPlaying)
    }

    private fun draw(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, isPlaying: Boolean) {
        val playPause = Intent(context, MusicService::class.java).setAction(MusicService.PLAYPAUSE)
        val views = RemoteViews(context.packageName, R.layout.widget_player).apply {
            setTextViewText(R.id.widgetStationTitle, MusicService.currentStation?.stationTitle ?: "")
            setTextViewText(R.id.widgetStationName, MusicService.currentStation?.stationName ?: "")
            setImageViewResource(R.id.widgetPlayPause, if (isPlaying) R.drawable.pause else R.drawable.play)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every draw.
            setOnClickPendingIntent(R.id.widgetPlayPause,
                PendingIntent.getService(context, 0, playPause, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }
}
