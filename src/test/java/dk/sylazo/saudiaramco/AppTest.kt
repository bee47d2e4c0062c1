package dk.sylazo.saudiaramco

import android.app.Application
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.data.AppUser
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * Base of the tests that run the app against the stub server: a fresh server for each test, and
 * a way to wait for its answers on the main looper.
 */
abstract class AppTest {
    lateinit var server: StubServer
    val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer.start()
        // Touch inhibition is a process-wide singleton: a test that stops midway must not block the next
        (TouchInhibitionManager::class.java.getDeclaredField("inhibitorHashSet").apply { isAccessible = true }
            .get(TouchInhibitionManager.instance) as HashSet<*>).clear()
        // A device lists its features; Robolectric's package manager lists none until told
        shadowOf(context.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = PackageManager.FEATURE_TOUCHSCREEN })
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** A verified account at the stub, stored in the app as the logged-in user. */
    fun logIn(email: String = "ann@example.com", password: String = "password1"): AppUser {
        server.addVerifiedUser(email, password, "Ann", "Lee")
        val user = AppUser(server.signIn(email), email, password, "Ann", "Lee")
        Settings(context).putObject("user", user)
        return user
    }
}
