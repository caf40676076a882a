/*
 * Runs the app under Robolectric against the replacement API server and saves a screenshot of the
 * screen that follows the launcher. LaunchMain runs it from the command line. LaunchApp starts the
 * server on a free port with the stub daily verses and launches the package's launcher activity.
 * It lets two seconds of main-looper time pass so that activity can start the next one, builds
 * that activity, lets background loads finish, and draws its window into a PNG under
 * target/screenshots.
 */
package com.cyvelio.malayalambiblelite

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import apiserver.ApiServer
import com.cyvelio.malayalambiblelite.network.ApiUtils
import java.io.File
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Not a test: starts the replacement API server and the launcher activity, and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        // Port 0 picks a free port. The second path is the stub verse data and the third is the
        // messages file handed to the server.
        val server = ApiServer.start(0, Paths.get("stubs/apiserver/daily_verses.tsv"), Paths.get("target/api-messages.txt"))
        // Every request the app makes from now on goes to this server.
        ApiUtils.BASE_URL = "http://127.0.0.1:${server.address.port}/"
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<android.app.Activity>, launcher).setup().get()
        // Advances the looper clock two seconds, running work posted with delays up to that. By
        // then the launcher is expected to have started another activity.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        // This is null if nothing was started, and the next line then throws.
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        // About three seconds of 10 ms sleeps and looper runs let network, database and image
        // loads post their results before drawing.
        repeat(300) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        val root = main.window.decorView
        // The decor view must be laid out. A zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/launch.png").absoluteFile
        // mkdirs creates target/screenshots when it is missing.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0)
        println("LAUNCHED ${main.javaClass.name} -> $out")
    }
}

/**
 * Runs LaunchApp through JUnit and prints each failure's stack trace. It exits with 0 on success
 * and 1 on any failure, so scripts can check the result.
 */
object LaunchMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
