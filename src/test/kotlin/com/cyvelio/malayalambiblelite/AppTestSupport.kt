/*
 * Base class for the Robolectric tests. Before each test the API address points where nothing is
 * expected to listen, so network calls fail unless the test calls startServer. After each test the
 * server stops, the database singleton is closed and cleared, rewarded ads stop being served and
 * the night mode is reset. The helpers start activities and click views, then run the main looper.
 * To wait, they poll a condition while idling the looper.
 */
package com.cyvelio.malayalambiblelite

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import apiserver.ApiServer
import com.cyvelio.malayalambiblelite.database.AppSettings
import com.cyvelio.malayalambiblelite.database.BibleDatabase
import com.cyvelio.malayalambiblelite.network.ApiUtils
import com.google.android.gms.ads.rewarded.RewardedAd
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared by the tests: the app's database, the replacement API server and waiting for the main looper. */
abstract class AppTestSupport {
    val app get() = RuntimeEnvironment.getApplication()
    val dao get() = BibleDatabase.getDatabase(app).bibleDao()
    private var server: HttpServer? = null
    lateinit var messages: File

    @Before
    fun serverDown() {
        // Until startServer replaces this address, every request goes to port 1 on the loopback.
        ApiUtils.BASE_URL = "http://127.0.0.1:1/"
    }

    @After
    fun reset() {
        server?.stop(0)
        // Clearing INSTANCE means the next test does not get the closed database.
        BibleDatabase.INSTANCE?.close()
        BibleDatabase.INSTANCE = null
        RewardedAd.serveAd = false
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** Starts the replacement server with these lines as its daily verse data. */
    fun startServer(vararg dailyVerses: String) {
        // Each call uses a new temp directory: its lines go into verses.tsv, and messages names
        // the file that tests read the server's received messages from.
        val dir = Files.createTempDirectory("api")
        messages = dir.resolve("messages.txt").toFile()
        // Port 0 lets the system choose a free port, and BASE_URL is then built from the port
        // actually bound.
        server = ApiServer.start(0, Files.write(dir.resolve("verses.tsv"), dailyVerses.toList()), messages.toPath())
        ApiUtils.BASE_URL = "http://127.0.0.1:${server!!.address.port}/"
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room, OkHttp and Glide work on their own threads and post to the main looper. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Gives up with an exception after 10 seconds. Each round sleeps 10 ms so background
        // threads can progress, then runs whatever they posted to the main looper.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * Blocks the test until the LiveData holds a non-null value that passes condition, and returns
     * that value.
     */
    fun <T> LiveData<T>.await(condition: (T) -> Boolean = { true }): T {
        var value: T? = null
        val observer = androidx.lifecycle.Observer<T> { value = it }
        observeForever(observer)
        waitFor("a value") { value != null && condition(value!!) }
        // Removing the observer ends the forever-observation, so later emissions no longer write
        // into value.
        removeObserver(observer)
        return value!!
    }

    /**
     * Reads the current settings row, applies change to it and writes it back, blocking the test
     * thread until the write is done.
     */
    fun settings(change: AppSettings.() -> Unit) = runBlocking { dao.updateSettings(dao.getSettings().await().apply(change)) }

    /**
     * setup drives the activity through create, start and resume to visible. idle then runs the
     * work those steps posted.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /**
     * Returns null when the activity has started nothing since the last call.
     */
    fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    fun click(view: View) = view.performClick().also { idle() }

    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
}
