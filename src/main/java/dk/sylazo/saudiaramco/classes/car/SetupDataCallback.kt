/*
 * Retrofit callback for the car feed: a response with a body replaces API.carData, one without
 * leaves it as it was, and a failure is only logged.
 */
package dk.sylazo.saudiaramco.classes.car

import android.util.Log

import dk.sylazo.saudiaramco.classes.API

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

/**
 * Stores the car feed in API.carData for CarMusicService's browse tree.
 */
class SetupDataCallback : Callback<Model.Car> {
    override fun onResponse(call: Call<Model.Car>, response: Response<Model.Car>) {
        response.body()?.let { API.carData = it.data }
    }

    override fun onFailure(call: Call<Model.Car>, t: Throwable) {
        Log.e("CarMusicService", "Cannot load the car feed", t)
    }
}
