/*
 * Utils is the Application subclass, and its companion gathers app-wide helpers. They cover
 * re-logging in to refresh the stored token, and a set of boolean flags kept in one "userDefaults"
 * object through Settings. They also handle the signup draft kept as two JSON files, the app
 * language, date labels, writing images and files into MediaStore, vibration, and URL parsing.
 * Shared state lives in the companion: a cached locale string, and pendingArticle, which onCreate
 * creates and feeds from an "openArticle" broadcast receiver. toggleLanguage stores a new language
 * and restarts the process, and setLanguageForActivity applies that stored language when each
 * activity starts.
 */
package dk.sylazo.saudiaramco.classes

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.webkit.MimeTypeMap

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.data.UserDefaults

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

class Utils : Application() {
    companion object {
        /**
         * Cache for getLocale, where an empty string means not yet read; setLocale overwrites it
         * without persisting anything.
         */
        private var locale = ""
        var selectedMenuUrl = ""
        /** The article of the last openArticle broadcast, held until the main screen shows it. */
        lateinit var pendingArticle: MutableLiveData<String?>

        /**
         * Logs in again with the email and password saved in the "user" object and writes only the
         * new token back. On success the callback gets an empty string; on any failure it gets a
         * non-empty message. A successful response with no body invokes no callback.
         */
        fun updateToken(context: Context, call: (errorResponse: String) -> Unit) {
            val savedUser = Settings(context).getObject("user", AppUser::class.java)
            API.webservice(context).authenticateUser(savedUser?.email ?: "", savedUser?.password ?: "")
                .enqueue(object :
                    Callback<Model.LoginResponse> {
                    override fun onResponse(call: Call<Model.LoginResponse>, response: Response<Model.LoginResponse>) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                if (it.success) {
                                    // Re-reads the stored user instead of reusing savedUser so
                                    // that changes made while the request ran are kept. If no user
                                    // is stored, a fresh AppUser holding just the token is
                                    // created.
                                    val user = Settings(context).getObject("user", AppUser::class.java) ?: AppUser(it.data.token)
                                    user.token = it.data.token
                                    Settings(context).putObject("user", user)
                                    call("")
                                } else {
                                    Log.e("[Utils:updateToken:onResponse:notSuccessful]", it.errors?.first()?.message!!)
                                    call(it.errors!!.first().message)
                                }
                            }
                        } else {
                            call(response.errorBody().toString())
                            Log.e("[Utils:updateToken:onResponse:notSuccessful]", response.errorBody().toString())

                        }
                    }

                    override fun onFailure(call: Call<Model.LoginResponse>, t: Throwable) {
                        t.localizedMessage?.let { Log.e("[Utils:updateToken:onResponse:notSuccessful]", it) }
                        call(t.toString())
                    }

                })
        }

        /**
         * Plain equality scan. An empty list gives false, and a null target matches no non-null
         * entry.
         */
        fun contains(list: List<String>, targetValue: String?): Boolean {
            for (s in list) {
                if (s == targetValue)
                    return true
            }
            return false
        }

        /**
         * Null or empty input is rejected before the platform email pattern is required to match
         * the whole text.
         */
        fun isValidEmail(target: CharSequence?): Boolean {
            return !(target == null || TextUtils.isEmpty(target)) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

        /**
         * Accepts any password of eight or more characters.
         */
        fun isValidPassword(password: String?): Boolean {
            return if (password == null) true else password.length >= 8
        }

        /**
         * Reads the process default locale, not the cached app locale, so it reflects whatever
         * setLanguageForActivity last passed to Locale.setDefault.
         */
        fun isArabic(): Boolean {
            val localeArabic = "ar"
            return Locale.getDefault().language.lowercase() == localeArabic
        }

        /**
         * The stored "chosenLanguage" preference wins, and it defaults to "en" when absent. The
         * device language (ar, otherwise en) is used only when the stored value is an empty
         * string. The result is cached until setLocale or a process restart.
         */
        fun getLocale(context: Context): String {
            if (locale.isEmpty()) {
                val chosenLocale =  PreferenceManager.getDefaultSharedPreferences(context).getString("chosenLanguage", "en").toString()
                val localeDefault = if (Locale.getDefault().language.lowercase() == "ar") "ar" else "en"
                locale = if (chosenLocale.isEmpty()) localeDefault else chosenLocale
            }
            return locale
        }

        fun setLocale(language: String) {
            locale = language
        }

        /**
         * Result of userFlowState; which value applies depends on the order of the checks there.
         */
        enum class UserFlowState {
            LoggedIn,
            LoggedOut,
            HasNotOpenedAppBefore,
            ConfirmationFlow,
            Unknown
        }

        /**
         * The checks run in order and the first match wins. A user with no token who never opened
         * the app is HasNotOpenedAppBefore. Any token means LoggedIn. No token, an email and the
         * logged-out flag cleared means ConfirmationFlow. No token with either no email or the
         * logged-out flag set means LoggedOut.
         */
        fun userFlowState(context: Context): UserFlowState {
            val user = Settings(context).getObject("user", AppUser::class.java)
            val token = user?.token
            val email = user?.email

            if (!hasOpenedAppBefore(context) && (token.isNullOrEmpty())) {
                return UserFlowState.HasNotOpenedAppBefore
            }
            if (!token.isNullOrEmpty()) {
                return UserFlowState.LoggedIn
            }
            // No token but an email on record means signup started and confirmation is still
            // pending, unless the user logged out and only the email and password were kept.
            if (token.isNullOrEmpty() && !email.isNullOrEmpty() && !isLoggedOut(context)) {
                return UserFlowState.ConfirmationFlow
            }
            if (token.isNullOrEmpty() && (email.isNullOrEmpty() || isLoggedOut(context))) {
                return UserFlowState.LoggedOut
            }
            return UserFlowState.Unknown
        }

        /**
         * Each getter in this group reads one field of the stored "userDefaults" object and gives
         * false for a null context or when nothing is stored yet.
         */
        fun hasOpenedAppBefore(context: Context?): Boolean {
            return context?.let { Settings(it).getObject("userDefaults", UserDefaults::class.java)?.hasOpenedAppBefore } ?: false
        }
        /**
         * Each setter in this group reads the whole "userDefaults" object, or a new UserDefaults
         * when none exists, changes one field and writes the whole object back.
         */
        fun setHasOpenedAppBefore(context: Context, boo: Boolean) {
            val userDefaults = Settings(context).getObject("userDefaults", UserDefaults::class.java) ?: UserDefaults()
            userDefaults.hasOpenedAppBefore = boo
            Settings(context).putObject("userDefaults", userDefaults)
        }

        fun shouldShowTopicSelectionDeepLink(context: Context?): Boolean {
            return context?.let { Settings(it).getObject("userDefaults", UserDefaults::class.java)?.shouldShowTopicSelectionDeepLink } ?: false
        }
        fun setShouldShowTopicSelectionDeepLink(context: Context, boo: Boolean) {
            val userDefaults = Settings(context).getObject("userDefaults", UserDefaults::class.java) ?: UserDefaults()
            userDefaults.shouldShowTopicSelectionDeepLink = boo
            Settings(context).putObject("userDefaults", userDefaults)
        }

        fun isWaitingForVerification(context: Context?): Boolean {
            return context?.let { Settings(it).getObject("userDefaults", UserDefaults::class.java)?.isWaitingForVerification } ?: false
        }
        fun setIsWaitingForVerification(context: Context, boo: Boolean) {
            val userDefaults = Settings(context).getObject("userDefaults", UserDefaults::class.java) ?: UserDefaults()
            userDefaults.isWaitingForVerification = boo
            Settings(context).putObject("userDefaults", userDefaults)
        }
        fun isLoggedOut(context: Context?): Boolean {
            return context?.let { Settings(it).getObject("userDefaults", UserDefaults::class.java)?.loggedOut } ?: false
        }
        fun setIsLoggedOut(context: Context, boo: Boolean) {
            val userDefaults = Settings(context).getObject("userDefaults", UserDefaults::class.java) ?: UserDefaults()
            userDefaults.loggedOut = boo
            Settings(context).putObject("userDefaults", userDefaults)
        }
        fun hasChangedLanguageSignup(context: Context?): Boolean {
            return context?.let { Settings(it).getObject("userDefaults", UserDefaults::class.java)?.hasChangedLanguageSignup } ?: false
        }
        fun setHasChangedLanguageSignup(context: Context, boo: Boolean) {
            val userDefaults = Settings(context).getObject("userDefaults", UserDefaults::class.java) ?: UserDefaults()
            userDefaults.hasChangedLanguageSignup = boo
            Settings(context).putObject("userDefaults", userDefaults)
        }

        /**
         * Saves the in-progress signup as two JSON files in private storage so it can be resumed
         * later. A write failure is only printed, and the second file is still attempted when the
         * first fails.
         */
        fun persistSignup(context: Context, user: Model.User, signupStart: Model.SignUpStart) {
            val path = context.filesDir.toString() + "/signup_user"
            val fileUser = Gson().toJson(user)
            try {
                val writer = FileWriter(path)
                writer.write(fileUser)
                writer.flush()
                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val path2 = context.filesDir.toString() + "/signup_start"
            val fileStart = Gson().toJson(signupStart)
            try {
                val writer = FileWriter(path2)
                writer.write(fileStart)
                writer.flush()
                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        /**
         * Returns null when the file does not exist; otherwise Gson parses the saved JSON back
         * into a Model.User.
         */
        fun retrieveSignupUser(context: Context): Model.User? {
            val pathUser = context.filesDir.toString() + "/signup_user"
            if (File(pathUser).exists()) {
                val fileUser = File(pathUser).readText(Charsets.UTF_8)
                val gsonUser =  Gson()
                val punkUser: Model.User? = gsonUser.fromJson(fileUser, object : TypeToken<Model.User>() {}.type)
                return punkUser
            }
            return null
        }
        fun retrieveSignupStart(context: Context): Model.SignUpStart? {
            val pathStart = context.filesDir.toString() + "/signup_start"
            if (File(pathStart).exists()) {
                val fileStart = File(pathStart).readText(Charsets.UTF_8)
                val gsonStart =  Gson()
                val punkStart: Model.SignUpStart? = gsonStart.fromJson(fileStart, object : TypeToken<Model.SignUpStart>() {}.type)
                return punkStart
            }
            return null
        }

        /**
         * Deletes both signup files, so retrieveSignupUser and retrieveSignupStart return null
         * afterwards.
         */
        fun removeSignupUser(context: Context) {
            val pathUser = context.filesDir.toString() + "/signup_user"
            if (File(pathUser).exists()) {
                File(pathUser).delete()
            }
            val pathStart = context.filesDir.toString() + "/signup_start"
            if (File(pathStart).exists()) {
                File(pathStart).delete()
            }
        }

        /**
         * English weekday name offset from today, so on a Monday an argument of 1 gives "Tuesday"
         * and -1 gives "Sunday".
         */
        fun dayOfTheWeek(addedDay: Int = 0): String {
            val format = SimpleDateFormat("EEEE", Locale.ENGLISH)
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DATE, addedDay);
            return format.format(calendar.time)
        }

        /**
         * Formats the time as 24-hour hours and minutes, so 7:05 in the evening becomes "19:05".
         */
        fun radioTimeFormatter(dateTime: LocalDateTime): String {
            val format = DateTimeFormatter.ofPattern("HH:mm")
            dateTime.atZone(ZoneId.of("Asia/Riyadh"))
            return format.format(dateTime)
        }
        /**
         * Day of month and abbreviated month name in the device locale, such as "05" followed by
         * the month abbreviation.
         */
        fun radioDayShortFormatter(dateTime: LocalDateTime): String {
            val format = DateTimeFormatter.ofPattern("dd MMM", Locale.getDefault())
            return format.format(dateTime)
        }
        /**
         * Builds seven entries in insertion order. Each key is a display label: the today and
         * tomorrow strings, then device-locale day names for the next five days. Each value is the
         * English day name. On a Monday the values run from Monday through Sunday.
         */
        fun daysOfTheWeek(context: Context): LinkedHashMap<String, String> {
            val days: LinkedHashMap<String, String> = linkedMapOf()
            val format = SimpleDateFormat("EEEE", Locale.ENGLISH)
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = Date()
            days[context.getString(R.string.today)] = format.format(calendar.time)
            for (day in 1..6) {
                calendar.add(Calendar.DATE, 1)
                if (day == 1) {
                    days[context.getString(R.string.tomorrow)] = format.format(calendar.time)
                } else {
                    days[SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time)] = format.format(calendar.time)
                }
            }
            return days
        }

        /**
         * Reads the date part of a UTC timestamp in the given pattern. Zero days ago gives the
         * today string and one day ago gives the yesterday string. Any other gap, including a
         * future date, gives a month-name date in the app locale. Null or unparsable input gives
         * an empty string.
         */
        fun parseDateWidget(context: Context, dateString: String?): String {
            val dateFormatter = DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale(getLocale(context)))
            val currentDate = LocalDate.now()
            val currentDateString = currentDate.format(dateFormatter)
            try {
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                val date = LocalDate.parse(dateString, formatter)

                val dateDelta = ChronoUnit.DAYS.between(date, currentDate);

                val formattedDate = when (dateDelta) {
                    0L -> context.getString(R.string.today)
                    1L -> context.getString(R.string.yesterday)
                    else -> date.format(dateFormatter)
                }
                return formattedDate
            } catch (e: java.lang.Exception) {
                return ""
            }

        }

                /**
                 * Whole seconds from start to end, truncated, so 90.5 seconds gives 90. The result
                 * is negative when end precedes start.
                 */
                fun trackSecondsLength(startDate: ZonedDateTime, endDate: ZonedDateTime): Long {
            val duration = Duration.between(startDate, endDate)
            return duration.seconds
        }

        // Reads the URL-decoded value of a query parameter, or null when it is absent
        fun getValue(url: String, parameter: String): String? {
            // The name follows '?', '&' or the start, the value is a non-greedy match up to the
            // next '&' or the end, and the name is matched case-insensitively. For "a?x=1&y=b%20c"
            // with "y" the result is "b c".
            return "(?:^|[?&])$parameter=([^&]+?)(&|$)".toRegex(RegexOption.IGNORE_CASE)
                .find(url)?.groupValues?.get(1)
                ?.let { URLDecoder.decode(it, "utf-8") }
        }

        /**
         * Inserts a PNG under DCIM/ARAMCOLIFE through MediaStore, which needs Android 10 or later
         * for RELATIVE_PATH. A null row or stream surfaces as an exception from the non-null
         * assertions.
         */
        @Throws(IOException::class)
        fun saveImage(context: Context, bitmap: Bitmap, name: String) {
            val fileOutputStream: OutputStream
            val resolver = context.contentResolver

            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/ARAMCOLIFE")

            val imageUri =
                resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
            fileOutputStream = resolver.openOutputStream(imageUri!!)!!

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
        }
        /**
         * Copies a local file into the shared Downloads collection under the given name. It
         * returns the new content URI, or null when the insert fails.
         */
        fun copyFileToDownloadFolder(context: Context, downloadedFile: File, fileName: String): Uri? {
            val resolver = context.contentResolver
            val contentValues = ContentValues();
            var uri : Uri?
            resolver.delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "_display_name=?", arrayOf(fileName));

            contentValues.apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                // The MIME type comes from the lowercased extension, so "Report.PDF" maps through
                // "pdf"; an unknown extension yields no type.
                put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substringAfterLast('.').lowercase(Locale.ROOT)))
                put(MediaStore.MediaColumns.SIZE, downloadedFile.length())
            }

            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

            if (uri != null) {
                resolver.openOutputStream(uri).use { output ->
                    val bufferSize = 1024
                    val buffer = ByteArray(bufferSize)
                    var bytesRead: Int
                    val bis = BufferedInputStream(FileInputStream(downloadedFile.absoluteFile))

                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while (bis.read(buffer, 0, bufferSize).also { bytesRead = it } != -1) {
                        output?.write(buffer, 0, bytesRead)
                    }

                    output?.flush()
                    bis.close()
                }
            }
            return uri
        }

        /**
         * Takes the text after the last dot, lowercased, so "a/report.PDF" gives "pdf" and true. A
         * trailing query string stays part of that text, so "report.pdf?x=1" gives false.
         */
        fun isDownloadableFile(mediaUrl: String): Boolean {
            val filetypes = arrayOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
            val extension = mediaUrl.lowercase(Locale.ROOT).split(".").last()

            if (filetypes.contains(extension)) {
                return true
            }
            return false
        }

        /**
         * The argument names the current language, not the target: "ar" stores "en", "en" stores
         * "ar", and any other value is stored unchanged. With no argument the cached locale is
         * flipped. Nothing is saved when no "userDefaults" object exists yet.
         */
        fun toggleLanguage(context: Context, language: String = "") {
            var newLanguage = if (language.isNotEmpty()) language else getLocale(context)

            if (newLanguage == "ar") {
                newLanguage = "en"
            } else if (newLanguage == "en") {
                newLanguage = "ar"
            }

            val userDefaults = Settings(context).getObject("userDefaults", UserDefaults::class.java)
            if (userDefaults != null) {
                userDefaults.changeLanguage = newLanguage
                Settings(context).putObject("userDefaults", userDefaults)
            }

            // Restart the app so the new language is applied everywhere
            val intent = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
            // The process exits right after scheduling a fresh task, so no code after this call
            // runs. The new language takes effect through setLanguageForActivity on the next
            // launch, and the locale cache starts empty.
            context.startActivity(Intent.makeRestartActivityTask(intent!!.component))
            Runtime.getRuntime().exit(0)
        }

        /**
         * Does nothing until toggleLanguage has stored changeLanguage. Otherwise it sets the
         * process default locale, the cached locale and the configuration, then updates the layout
         * direction and title of this activity.
         */
        fun setLanguageForActivity(activity: Activity) {
            val userDefaults = Settings(activity.applicationContext).getObject("userDefaults", UserDefaults::class.java)
            val language = userDefaults?.changeLanguage

            if (language != null) {
                val locale = Locale(language)
                Locale.setDefault(locale)
                setLocale(locale.language)
                val config: Configuration = activity.applicationContext.resources.configuration
                config.setLocale(locale)
                config.setLayoutDirection(locale)

                // Must come after Locale.setDefault above, because isArabic reads the default
                // locale.
                val rtl = Utils.isArabic()
                activity.window.decorView.layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
                // The manifest's label is cached in the language it was first read in
                val label = activity.packageManager.getActivityInfo(activity.componentName, 0).labelRes
                if (label != 0) activity.setTitle(label)
            }
        }

        /**
         * Linear scan of the system feature list. Entries with a null name are skipped, and a name
         * must match exactly.
         */
        fun isFeatureAvailable(context: Context, feature: String): Boolean {
            for (sysFeature in context.packageManager.systemAvailableFeatures) {
                if (sysFeature.name != null && sysFeature.name == feature) {
                    return true
                }
            }
            return false
        }

        /**
         * Despite its name, delay is the length in milliseconds of a single pulse at default
         * amplitude. Android 12 and later reach the vibrator through VibratorManager.
         */
        fun vibrate(context: Context, delay: Long) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                val vibrator = vibratorManager.defaultVibrator
                vibrator.vibrate(VibrationEffect.createOneShot(delay, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                @Suppress("DEPRECATION")
                vibrator.vibrate(VibrationEffect.createOneShot(delay, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }

        /**
         * On Android 12 and later this plays a quick-rise then spin composition. Older versions
         * fall back to a 100 ms pulse.
         */
        fun vibrateTab(context: Context) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager: VibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                val vibrator: Vibrator = vibratorManager.defaultVibrator

                val vibrationEffect: VibrationEffect = VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_QUICK_RISE)
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_SPIN)
                    .compose()

                vibrator.vibrate(vibrationEffect)
            } else {
                val vibrator =context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            }
        }

        fun getMainUrl(url: String): String {
            val parts = url.split("/", "?")

            if (parts.size >= 5) {
                return parts[4].replace("publications", "articles")
            }

            return url
        }
    }

    /** Holds each openArticle broadcast (a push or a widget tap) for the process, see pendingArticle. */
    override fun onCreate() {
        super.onCreate()
        // pendingArticle is lateinit, so any access before this line throws.
        pendingArticle = MutableLiveData()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // onReceive runs on the main thread here, which the LiveData value setter
                // requires.
                pendingArticle.value = intent.getStringExtra("articleUrl")
            }
        }
        // From Android 13 the receiver is registered as not exported, so outside apps cannot
        // deliver "openArticle" to it. It stays registered for the life of the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, IntentFilter("openArticle"), RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, IntentFilter("openArticle"))
    }
}
