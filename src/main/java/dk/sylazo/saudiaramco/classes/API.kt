package dk.sylazo.saudiaramco.classes

import android.content.Context
import android.os.Handler
import android.os.Looper

import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.interfaces.Webservice

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import unnamed.Model

/**
 * The backend client and the data the screens share once loaded. The base URL is the setting
 * "saudiaramco.api.url" (a system property), and the stored user's token goes with every request.
 * Callbacks run on the main thread, as Retrofit does by default only when it detects Dalvik.
 */
class API {
    companion object {
        private const val BASE_URL_SETTING = "saudiaramco.api.url"
        private const val DEFAULT_BASE_URL = "https://api.radio-app.example/"

        var radioStations: List<Model.Radio.RadioStation> = listOf()
        var mainNavigation: Model.MainNavigation? = null
        @JvmField var carData: Model.Car.CarData? = null
        @JvmField var forYou: Model.ForYouList? = null
        var profileStart: Model.ProfileStart? = null

        fun webservice(context: Context): Webservice {
            val baseUrl = System.getProperty(BASE_URL_SETTING) ?: DEFAULT_BASE_URL
            val appContext = context.applicationContext
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = Settings(appContext).getObject("user", AppUser::class.java)?.token
                val request = chain.request().newBuilder()
                if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }.build()
            return Retrofit.Builder().baseUrl(baseUrl).client(client)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(Webservice::class.java)
        }

        fun getCarData(): Model.Car.CarData? = carData

        fun getForYou(): Model.ForYouList? = forYou

        fun setForYou(forYou: Model.ForYouList) {
            this.forYou = forYou
        }

        fun getProfileStartData(): Model.ProfileStart.ProfileStartData? = profileStart?.data
    }
}
