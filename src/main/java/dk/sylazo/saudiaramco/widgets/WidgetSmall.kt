package dk.sylazo.saudiaramco.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity

class WidgetSmall : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        //call API to keep widget data up to date
        getForYou(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // Kotlin's nullable equals makes a missing action false; "widget" is the action put on the
        // widget's click PendingIntent.
        if (intent?.action.equals("widget")) {
            // orEmpty turns a missing list, first item or url into "", which skips the openArticle
            // broadcast below.
            val articleURL = API.getForYou()?.data?.results?.firstOrNull()?.url.orEmpty()
            val mainIntent = Intent(context!!.applicationContext, SplashScreenActivity::class.java).apply {
                // Starting an activity from a non-activity context requires NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.applicationContext.startActivity(mainIntent)
            if (articleURL.isNotEmpty()) {
                val openNewArticleIntent = Intent("openArticle").apply {
                    putExtra("articleUrl", articleURL)
                }
                context.applicationContext.sendBroadcast(openNewArticleIntent)
            }
        }
    }

    fun getForYou(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // One request serves every id; the callback redraws them all.
        API.webservice(context).getForYou().enqueue(ForYouCallback(context, this, appWidgetManager, appWidgetIds))
    }
}
