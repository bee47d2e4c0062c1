/*
 * Stores arbitrary objects as JSON strings in the app's private SharedPreferences file named after
 * the package, using Gson to convert both ways.
 */
package dk.sylazo.saudiaramco.classes

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class Settings(context: Context) {
    private var sharedPref: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = sharedPref.edit()
    private val gson: Gson = GsonBuilder().create()

    fun <T> putObject(key: String, value: T) {
        val json_string = gson.toJson(value)
        // commit() writes synchronously, so the value is saved when putObject returns; one editor
        // is reused across calls.
        editor.putString(key, json_string).commit()
    }

    fun <T> getObject(key: String, type: Class<T>): T {
        val json_string = sharedPref.getString(key, null)
        return if(json_string != null) gson.fromJson(json_string, type) else gson.fromJson("", type)
    }
}
