/*
 * Drives the small home-screen widget, which shows the first for-you article's date, headline and
 * image. On each update the provider requests the list through ForYouCallback, which caches it and
 * calls updateAppWidgetSmall per widget id. Tapping the widget sends the provider a "widget"
 * broadcast. The provider then opens the splash screen and rebroadcasts the cached article URL so
 * the app can open that article.
 */
package dk.sylazo.saudiaramco.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.SizeF
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.transition.Transition
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import unnamed.Model

class WidgetSmall : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        //call API to keep widget data up to date
        getForYou(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    /**
     * The "widget" action is set on the PendingIntent built in updateAppWidgetSmall, so this
     * branch runs on a widget tap.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent?.action.equals("widget")) {
            // orEmpty turns an absent list, result or URL into "", which skips the openArticle
            // broadcast below.
            val articleURL = API.getForYou()?.data?.results?.firstOrNull()?.url.orEmpty()
            val mainIntent = Intent(context!!.applicationContext, SplashScreenActivity::class.java).apply {
                // A new task is required because the activity is started from an application
                // context rather than from an activity.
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

    /**
     * The response arrives asynchronously. The callback gets this provider so it can call
     * getForYou again after a token refresh.
     */
    fun getForYou(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        API.webservice(context).getForYou().enqueue(ForYouCallback(context, this, appWidgetManager, appWidgetIds))
    }
}

/**
 * Builds the widget from whatever list is cached at the time of the call. With nothing cached, the
 * headline is null and the image is hidden.
 */
fun updateAppWidgetSmall(context: Context,  appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    val views = RemoteViews(context.packageName, R.layout.widget_small)
    val appWidgetIds = intArrayOf(appWidgetId)
    // The target writes the bitmap into widget_image for this single id once Glide finishes, which
    // happens after this function returns.
    val appWidgetTarget = object: AppWidgetTarget(context, R.id.widget_image, views, *appWidgetIds) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            super.onResourceReady(resource, transition)
        }
    }
    val article: Model.ForYouList.Results.Article? = API.getForYou()?.data?.results?.firstOrNull()

    var articleTitle: String? = null
    var widgetIntent: PendingIntent? = null
    var imageURL: String? = null

    if (article != null) {
        articleTitle = article.title
        imageURL = article.imageUrl
    }

    if (!imageURL.isNullOrEmpty() && imageURL.startsWith("https://")) {
        Glide.with(context)
            .asBitmap()
            .load(imageURL)
            .centerInside()
            .into(appWidgetTarget)
        views.setViewVisibility(R.id.widget_image, View.VISIBLE)
    } else {
        views.setViewVisibility(R.id.widget_image, View.GONE)
    }

    //region INTENT to open app
    Intent(context, WidgetSmall::class.java).also { intent ->
        intent.action = "widget"
        // Every widget uses request code 0 and the same action, so all instances share one
        // PendingIntent.
        widgetIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
    //endregion

    views.setTextViewText(R.id.widget_date, Utils.parseDateWidget(context, article?.date))
    views.setTextViewText(R.id.widget_headline, articleTitle)
    views.setOnClickPendingIntent(R.id.widget_container, widgetIntent)

    val viewMapping: Map<SizeF, RemoteViews> = mapOf(
        SizeF(320f, 72f) to views
    )
    // This pushes the layout immediately. The bitmap arrives later through appWidgetTarget.
    appWidgetManager.updateAppWidget(appWidgetId, views)

}
