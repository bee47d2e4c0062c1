/*
 * Shows up to three "for you" results in a medium home-screen widget and reopens the app when one
 * of them is tapped. onUpdate fetches the list through the API webservice, stores it in the shared
 * API.forYou field, then redraws each widget id through updateAppWidgetMedium. Each slot's tap
 * sends a broadcast back to this provider with action widget1, widget2 or widget3. onReceive reads
 * the last character of that action to pick the matching item from API.forYou, starts the splash
 * activity and, when a URL was found, broadcasts it under "openArticle".
 */
package dk.sylazo.saudiaramco.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

/**
 * Implementation of App Widget functionality.
 */
class WidgetMedium : AppWidgetProvider() {

    /**
     * Nothing is redrawn here directly; the widgets change only once getForYou's network callback
     * has stored a list.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        getForYou(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        // Only the slot actions set in updateAppWidgetMedium start with "widget"; any other
        // broadcast is left to the superclass alone.
        if (intent?.action?.startsWith("widget") == true) {
            var url = ""
            // The slot number is the action's last character, for example "widget2" gives "2". The
            // item is read from API.forYou at tap time, so it comes from the list stored most
            // recently.
            when (intent.action?.last().toString()) {
                "1" -> {
                    url = API.forYou?.data?.results?.firstOrNull()?.url.orEmpty()
                }
                "2" -> {
                    // This is the same selection the second slot uses when drawing. For [a, b, c,
                    // d], take(3) gives [a, b, c], takeLast(2) gives [b, c], and first gives b.
                    // With only [a], it gives a, the same item as slot 1.
                    url = API.forYou?.data?.results?.take(3)?.takeLast(2)?.firstOrNull()?.url.orEmpty()
                }
                "3" -> {
                    // This picks the third item of the first three. With two results [a, b], it
                    // picks b.
                    url = API.forYou?.data?.results?.take(3)?.lastOrNull()?.url.orEmpty()
                }
            }

            // The splash activity is started on every slot tap, even when no URL was found.
            // Starting an activity from the application context outside an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            val widgetIntent = Intent(context!!.applicationContext, SplashScreenActivity::class.java)
            widgetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.applicationContext.startActivity(widgetIntent)

            // The URL goes out as an "openArticle" broadcast with the "articleUrl" extra; nothing
            // is sent for an empty URL.
            if (url.isNotEmpty()) {
                val articleIntent = Intent("openArticle")
                articleIntent.putExtra("articleUrl", url)
                context.applicationContext.sendBroadcast(articleIntent)
            }
        }
    }

    /**
     * The request runs asynchronously through Retrofit's enqueue, so every update and any retry
     * happens inside the callback.
     */
    private fun getForYou(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        API.webservice(context).getForYou().enqueue(object : Callback<Model.ForYouList> {
            override fun onResponse(call: Call<Model.ForYouList>, response: Response<Model.ForYouList>) {
                when (response.isSuccessful) {
                    true -> {
                        // If the body reports that the user is not authenticated while the user
                        // flow state is LoggedIn, the token is refreshed. The whole fetch is
                        // repeated only when updateToken's callback passes an empty value.
                        if (!response.body()!!.isAuthenticated) {
                            if (Utils.userFlowState(context) == Utils.Companion.UserFlowState.LoggedIn) {
                                Utils.updateToken(context) {
                                    if (it.isEmpty()) {
                                        getForYou(context, appWidgetManager, appWidgetIds)
                                    }
                                }
                            }
                        }

                        // The unauthenticated body is not discarded. It is still stored and drawn
                        // here, and a successful retry then draws again.
                        when (response.body() != null) {
                            true -> {
                                // The list is kept in the shared API.forYou field, because both
                                // updateAppWidgetMedium and onReceive read it from there. An
                                // unsuccessful response or a failure leaves the previous list and
                                // the widgets unchanged.
                                API.forYou = response.body()!!
                                for (appWidgetId in appWidgetIds) {
                                    updateAppWidgetMedium(context, appWidgetManager, appWidgetId)
                                }
                            }
                            false -> {}
                        }
                    }
                    false -> {}
                }
            }

            override fun onFailure(call: Call<Model.ForYouList>, t: Throwable) {
                Log.e("MainActivity", "Errors in getForYou()")
            }
        })
    }
}

/**
 * The item data comes only from API.forYou, so this should run after a list is stored. If that
 * list is null, the slots are skipped and the layout is pushed as inflated.
 */
internal fun updateAppWidgetMedium(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    // At most three results are used, one per slot.
    val forYouList = API.forYou?.data?.results?.take(3)

    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.widget_medium)

    // Apply the views
    forYouList?.run {

        // An empty list reaches the else branch, which blanks slot 1.
        if (forYouList.firstOrNull() != null) {

            val target1 = object : AppWidgetTarget(context, R.id.widget_image_1, views, appWidgetId) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                }
            }

            val forYou1 = forYouList.first()

            if (forYou1.imageUrl.isNullOrEmpty() || forYou1.imageUrl?.startsWith("https://")!!.not()) {

                views.setViewVisibility(R.id.widget_image_1, View.GONE)

            } else {

                // Glide loads the bitmap asynchronously. The AppWidgetTarget pushes it into this
                // widget id when it is ready, while the visibility set below takes effect with
                // this update.
                Glide
                    .with(context)
                    .asBitmap()
                    .load(forYou1.imageUrl)
                    .centerInside()
                    .into(target1)

                views.setViewVisibility(R.id.widget_image_1, View.VISIBLE)

            }

            val intent1 = Intent(context, WidgetMedium::class.java)
            intent1.action = "widget1" // Needed to distinguish which widget was clicked on during onReceive.
            // All three slots use request code 0. Their PendingIntents stay distinct because the
            // actions differ, and FLAG_UPDATE_CURRENT refreshes an existing one.
            val intentBase1 = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            views.setTextViewText(R.id.widget_date_1, Utils.parseDateWidget(context, forYou1.date))
            views.setTextViewText(R.id.widget_headline_1, forYou1.title)
            views.setOnClickPendingIntent(R.id.widget_container_1, intentBase1)

        } else {
            // Text and image are cleared so that a slot without an item shows no data from
            // earlier.
            views.setTextViewText(R.id.widget_date_1, "")
            views.setTextViewText(R.id.widget_headline_1, "")
            views.setImageViewBitmap(R.id.widget_image_1, null)
        }

        // This is the second slot. As in onReceive, for [a, b, c] it draws b, and for [a] it draws
        // a.
        if (forYouList.takeLast(2).firstOrNull() != null) {

            val target2 = object : AppWidgetTarget(context, R.id.widget_image_2, views, appWidgetId) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                }
            }

            val forYou2 = forYouList.takeLast(2).first()

            if (forYou2.imageUrl.isNullOrEmpty() || forYou2.imageUrl?.startsWith("https://")!!.not()) {

                views.setViewVisibility(R.id.widget_image_2, View.GONE)

            } else {

                Glide
                    .with(context)
                    .asBitmap()
                    .load(forYou2.imageUrl)
                    .centerInside()
                    .into(target2)

                views.setViewVisibility(R.id.widget_image_2, View.VISIBLE)

            }

            val intent2 = Intent(context, WidgetMedium::class.java)
            intent2.action = "widget2" // Needed to distinguish which widget was clicked on during onReceive.
            val intentBase2 = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            views.setTextViewText(R.id.widget_date_2, Utils.parseDateWidget(context, forYou2.date))
            views.setTextViewText(R.id.widget_headline_2, forYou2.title)
            views.setOnClickPendingIntent(R.id.widget_container_2, intentBase2)

        } else {
            views.setTextViewText(R.id.widget_date_2, "")
            views.setTextViewText(R.id.widget_headline_2, "")
            views.setImageViewBitmap(R.id.widget_image_2, null)
        }

        // This is the third slot, which takes the last of up to three items. For [a, b] it draws
        // b.
        if (forYouList.lastOrNull() != null) {

            val target3 = object : AppWidgetTarget(context, R.id.widget_image_3, views, appWidgetId) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                }
            }

            val forYou3 = forYouList.lastOrNull()!!

            // For a URL that is not https, the image view is hidden rather than loaded.
            if (forYou3.imageUrl.isNullOrEmpty() || forYou3.imageUrl?.startsWith("https://")!!.not()) {

                views.setViewVisibility(R.id.widget_image_3, View.GONE)

            } else {

                Glide
                    .with(context)
                    .asBitmap()
                    .load(forYou3.imageUrl)
                    .centerInside()
                    .into(target3)

                views.setViewVisibility(R.id.widget_image_3, View.VISIBLE)
            }

            val intent3 = Intent(context, WidgetMedium::class.java)
            intent3.action = "widget3" // Needed to distinguish which widget was clicked on during onReceive.
            val intentBase3 = PendingIntent.getBroadcast(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            views.setTextViewText(R.id.widget_date_3, Utils.parseDateWidget(context, forYou3.date))
            views.setTextViewText(R.id.widget_headline_3, forYou3.title)
            views.setOnClickPendingIntent(R.id.widget_container_3, intentBase3)

        } else {
            // Blanks the third slot's text and image.
            views.setTextViewText(R.id.widget_date_3, "")
            views.setTextViewText(R.id.widget_headline_3, "")
            views.setImageViewBitmap(R.id.widget_image_3, null)
        }
    }

    val viewMapping: Map<SizeF, RemoteViews> = mapOf(SizeF(320f, 220f) to views)

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
