/*
 * Fetches the for-you article list for the small home-screen widget and redraws every widget
 * instance once it arrives. WidgetSmall.getForYou enqueues this callback. On success the list is
 * stored with API.setForYou, and updateAppWidgetSmall then reads it back for each widget id. When
 * the server reports the user as unauthenticated but the local flow state is logged in, a token
 * refresh runs, and the request is re-sent through the provider if that refresh yields an empty
 * token.
 */
package dk.sylazo.saudiaramco.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class ForYouCallback(
    private val context: Context,
    private val widgetSmall: WidgetSmall,
    private val appWidgetManager: AppWidgetManager,
    private val appWidgetIds: IntArray
) : Callback<Model.ForYouList> {
    override fun onResponse(
        call: Call<Model.ForYouList>,
        response: Response<Model.ForYouList>
    ) {
        if (response.isSuccessful) {
            if (!response.body()!!.isAuthenticated && Utils.userFlowState(context) == Utils.Companion.UserFlowState.LoggedIn) {
                Utils.updateToken(context) { token ->
                    if (token.isEmpty()) {
                        widgetSmall.getForYou(context, appWidgetManager, appWidgetIds)
                    }
                }
            }

            response.body()?.let { forYou ->
                API.setForYou(forYou) //for keeping widget data up to date
                // The list must be stored before this loop, because updateAppWidgetSmall takes
                // only an id and reads the article from API.getForYou().
                for (appWidgetId in appWidgetIds) {
                    updateAppWidgetSmall(context, appWidgetManager, appWidgetId)
                }
            }
        }
    }

    override fun onFailure(call: Call<Model.ForYouList>, t: Throwable) {
        Log.e("MainActivity", "Errors in getForYou()")
    }
}
