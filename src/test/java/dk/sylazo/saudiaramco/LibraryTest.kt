/*
 * Robolectric unit tests pin down the app's helpers on their own: email and password checks, the
 * user flow state taken from stored settings, and the cached locale. They also cover the URL and
 * date helpers, signup data kept in settings, the per-key touch inhibition, the radio feed's date
 * parsing, the copy into Downloads and the error line of the text field. Most state lives in the
 * application's preferences, which Robolectric gives each test fresh. The locale stays in Utils
 * between tests, so forgetLocale runs after each one. Downloads records what the copy inserts, and
 * the test reads the copied bytes through a stream registered on the content resolver.
 */
package dk.sylazo.saudiaramco

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.firebase.database.DataSnapshot
import com.google.gson.JsonPrimitive
import dk.sylazo.saudiaramco.classes.RadioAPI
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.classes.Utils.Companion.UserFlowState
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.data.UserDefaults
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.Model
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The rules the jobs rest on: Utils, Settings, TouchInhibitionManager, RadioAPI's dates, the text field. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * A getter, so each use fetches the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun forgetLocale() = Utils.setLocale("")

    @Test
    fun emailAndPasswordValidation() {
        assertTrue(Utils.isValidEmail("ann@example.com"))
        assertFalse(Utils.isValidEmail("ann@"))
        assertFalse(Utils.isValidEmail(""))
        assertFalse(Utils.isValidEmail(null))
        // Eight characters is the shortest accepted password; seven is refused.
        assertTrue(Utils.isValidPassword("12345678"))
        assertFalse(Utils.isValidPassword("1234567"))
        assertTrue(Utils.isValidPassword(null))
    }

    @Test
    fun aStoredTokenWinsOverAFirstOpen() {
        // A fresh application has no stored user and no opened flag, which gives
        // HasNotOpenedAppBefore. Storing a user with a token then gives LoggedIn, even though the
        // opened flag was never set.
        assertEquals(UserFlowState.HasNotOpenedAppBefore, Utils.userFlowState(context))
        Settings(context).putObject("user", AppUser(token = "t"))
        assertEquals(UserFlowState.LoggedIn, Utils.userFlowState(context))
    }

    @Test
    fun localeComesFromThePreferenceAndIsCached() {
        // commit() writes right away, so the first getLocale reads "ar". From then on the value is
        // cached: changing the preference to "en" goes unseen until setLocale replaces the cache.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chosenLanguage", "ar").commit()
        assertEquals("ar", Utils.getLocale(context))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("chosenLanguage", "en").commit()
        assertEquals("ar", Utils.getLocale(context))
        Utils.setLocale("en")
        assertEquals("en", Utils.getLocale(context))
    }

    @Test
    fun urlHelpers() {
        // Parameter names match regardless of case, and values are percent-decoded: Y=b%20c gives
        // "b c" for "y".
        assertEquals("b c", Utils.getValue("https://x.example/a?x=1&Y=b%20c", "y"))
        assertNull(Utils.getValue("https://x.example/a?x=1", "y"))
        // The extension check ignores case, so .PDF counts as downloadable.
        assertTrue(Utils.isDownloadableFile("https://x.example/Report.PDF"))
        assertFalse(Utils.isDownloadableFile("https://x.example/page.html"))
        // A publications path maps to "articles", while a URL with no path comes back unchanged.
        assertEquals("articles", Utils.getMainUrl("https://x.example/en/publications/12?x=1"))
        assertEquals("https://x.example", Utils.getMainUrl("https://x.example"))
    }

    @Test
    fun widgetDatesAreTodayYesterdayOrTheFullDate() {
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
        // The pattern writes UTC timestamps of the form the helper reads. 08:00 keeps the time
        // well inside the day.
        val today = LocalDate.now().atTime(8, 0)
        assertEquals(context.getString(R.string.today), Utils.parseDateWidget(context, today.format(format)))
        assertEquals(context.getString(R.string.yesterday), Utils.parseDateWidget(context, today.minusDays(1).format(format)))
        // Dates older than yesterday get the full month name and a two-digit day: 2020-03-05
        // becomes "March 05, 2020".
        assertEquals("March 05, 2020", Utils.parseDateWidget(context, "2020-03-05T10:00:00Z"))
        // Text that does not parse gives an empty result instead of an exception.
        assertEquals("", Utils.parseDateWidget(context, "yesterday"))
    }

    @Test
    fun daysOfTheWeekStartToday() {
        // The map keeps its order starting from today: entry 0 is labelled today and entry 1
        // tomorrow, seven entries in all, and the last holds the weekday six days ahead.
        val days = Utils.daysOfTheWeek(context).entries.toList()
        assertEquals(7, days.size)
        assertEquals(context.getString(R.string.today) to Utils.dayOfTheWeek(), days[0].toPair())
        assertEquals(context.getString(R.string.tomorrow) to Utils.dayOfTheWeek(1), days[1].toPair())
        assertEquals(Utils.dayOfTheWeek(6), days[6].value)
    }

    @Test
    fun signupIsPersistedAndRemoved() {
        val user = Model.User("Ann", "Lee", "ann@example.com", "password1")
        // The user and the signup answer are stored together, and removeSignupUser clears both.
        Utils.persistSignup(context, user, Model.SignUpStart(success = true))
        assertEquals(user, Utils.retrieveSignupUser(context))
        assertTrue(Utils.retrieveSignupStart(context)!!.success)
        Utils.removeSignupUser(context)
        assertNull(Utils.retrieveSignupUser(context))
        assertNull(Utils.retrieveSignupStart(context))
    }

    @Test
    fun userDefaultFlagsAreKeptTogether() {
        // Every setter writes one shared UserDefaults object under "userDefaults", so each one
        // must keep the other flags. After five sets and one reset, only the verification flag is
        // false.
        Utils.setHasOpenedAppBefore(context, true)
        Utils.setIsWaitingForVerification(context, true)
        Utils.setShouldShowTopicSelectionDeepLink(context, true)
        Utils.setIsLoggedOut(context, true)
        Utils.setHasChangedLanguageSignup(context, true)
        Utils.setIsWaitingForVerification(context, false)
        assertEquals(
            UserDefaults(hasOpenedAppBefore = true, shouldShowTopicSelectionDeepLink = true, loggedOut = true, hasChangedLanguageSignup = true),
            Settings(context).getObject("userDefaults", UserDefaults::class.java)
        )
        assertFalse(Utils.isWaitingForVerification(context))
        // A null context reads as false.
        assertFalse(Utils.isWaitingForVerification(null))
    }

    @Test
    fun trackLengthInWholeSeconds() {
        val start = ZonedDateTime.of(2024, 1, 1, 10, 0, 0, 0, ZoneId.of("Asia/Riyadh"))
        // Fractions of a second are dropped: one hour plus 0.9 s gives 3600. An end before the
        // start gives a negative count, here -60.
        assertEquals(3600L, Utils.trackSecondsLength(start, start.plusHours(1).plusNanos(900_000_000)))
        assertEquals(-60L, Utils.trackSecondsLength(start, start.minusMinutes(1)))
    }

    @Test
    fun settingsRoundTripAndMissingKey() {
        Settings(context).putObject("user", AppUser("t", "ann@example.com"))
        assertEquals(AppUser("t", "ann@example.com"), Settings(context).getObject("user", AppUser::class.java))
        assertNull(Settings(context).getObject("nothing", AppUser::class.java))
    }

    @Test
    fun touchIsAllowedOnlyWhenEveryInhibitorIsReleased() {
        val manager = TouchInhibitionManager()
        manager.inhibitTouch("a")
        // Inhibitors are counted per key: "a" taken twice and released once still blocks touch.
        manager.inhibitTouch("a")
        manager.inhibitTouch("b")
        manager.unInhibitTouch("a")
        assertFalse(manager.isTouchAllowed())
        // A separate String instance equal to "b" releases it, so keys are compared by value, not
        // by identity.
        manager.unInhibitTouch(String(charArrayOf('b')))
        assertTrue(manager.isTouchAllowed())
    }

    @Test
    fun radioDatesParseDayFirstThenMonthFirstThenUnixSeconds() {
        val riyadh = ZoneId.of("Asia/Riyadh")
        // Wraps each text in a Firebase snapshot with key "d", the form RadioAPI reads.
        fun parse(value: String) = RadioAPI.snapshotToLocalDateTime(DataSnapshot("d", JsonPrimitive(value)))
        // Day-first is tried first: 03-02-2021 is 3 February. 12-25-2021 only fits month-first,
        // plain digits are Unix seconds, and other text gives null. Every parsed result is in
        // Asia/Riyadh.
        assertEquals(ZonedDateTime.of(2021, 2, 3, 18, 30, 0, 0, riyadh), parse("03-02-2021 18:30"))
        assertEquals(ZonedDateTime.of(2021, 12, 25, 8, 0, 0, 0, riyadh), parse("12-25-2021 08:00"))
        assertEquals(1_700_000_000L, parse("1700000000")!!.toEpochSecond())
        assertNull(parse("soon"))
        // A bare time is placed on 1 January 2021 in Riyadh.
        assertEquals(
            ZonedDateTime.of(2021, 1, 1, 18, 30, 0, 0, riyadh),
            RadioAPI.snapshotTimeToLocalDateTime(DataSnapshot("t", JsonPrimitive("18:30")))
        )
        // The RSS date keeps its clock time of 10:15 as a LocalDateTime.
        val transformer = RadioAPI.Companion.DateTransformer(RadioAPI.rssDateFormatter)
        val date = transformer.read("Tue, 05 Mar 2024 10:15:00 GMT")
        assertEquals(LocalDateTime.of(2024, 3, 5, 10, 15), date)
    }

    /** The media store's Downloads as the copy uses it (Robolectric's deletes only by item). */
    class Downloads : ContentProvider() {
        /**
         * Holds every inserted row in order. insert returns the row's index as the URI id, so the
         * first copy gets id 0, the URI the test registers a stream for.
         */
        val files = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * Deletes and updates change nothing and report 0 rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, files.size.toLong()).also { files += values!! }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun aDocumentIsCopiedToDownloadsAsItsOwnType() {
        // Registering under MediaStore.AUTHORITY sends the copy's inserts to this provider.
        val downloads = Robolectric.buildContentProvider(Downloads::class.java).create(MediaStore.AUTHORITY).get()
        val copied = ByteArrayOutputStream()
        // Bytes written to Downloads item 0 land in copied, where the file content can be
        // compared.
        shadowOf(context.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 0), copied)
        val file = File(context.cacheDir, "Report.pdf").apply { writeText("%PDF-1.4") }
        Utils.copyFileToDownloadFolder(context, file, "Report.pdf")
        // single() also fails unless exactly one row was inserted.
        assertEquals("application/pdf", downloads.files.single().getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals("%PDF-1.4", copied.toString())
    }

    @Test
    fun textFieldShowsAndClearsItsError() {
        // Wrapped in AppTheme because the field is created outside any activity.
        val field = AuthTextInputLayout(ContextThemeWrapper(context, R.style.AppTheme))
        field.hint = "EMAIL"
        field.setText("ann@example.com")
        assertEquals("EMAIL", field.hintLabel!!.text.toString())
        assertEquals("ann@example.com", field.editText!!.text.toString())
        field.onError("Required")
        // The error line is found by its text among the field's direct children.
        val error = (0 until field.childCount).map { field.getChildAt(it) }
            .filterIsInstance<TextView>().first { it.text == "Required" }
        assertEquals(View.VISIBLE, error.visibility)
        // onError() with no message hides the error through posted work, so the looper is idled
        // before GONE is checked.
        field.onError()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, error.visibility)
    }
}
