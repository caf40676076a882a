/*
 * Shows a splash layout for two seconds and then opens MainActivity. If the launching intent
 * carries a "url" extra that starts with "http", that extra is passed on. Before the timer starts,
 * onCreate makes the status bar transparent with the layout drawn beneath it, initialises Firebase
 * and subscribes to one messaging topic chosen by SDK level. onDestroy cancels the same timer.
 */
package com.cyvelio.malayalambiblelite

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.cyvelio.malayalambiblelite.databinding.ActivitySplashScreenBinding
import com.cyvelio.malayalambiblelite.misc.Preferencemanager
import com.cyvelio.malayalambiblelite.ui.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

class SplashScreenActivity : AppCompatActivity() {
    lateinit var binding: ActivitySplashScreenBinding
    lateinit var preferencemanager: Preferencemanager
    lateinit var notificationIntent:Intent
    lateinit var timer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any failure while styling the window is swallowed, so the splash still shows, only with
        // default system bars.
        try {
            val w = window
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            w.statusBarColor = Color.TRANSPARENT
        } catch (ignored: Exception) {
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash_screen)

        FirebaseApp.initializeApp(this)
        // Devices above Android 11 (API 30) join "MalayalamBible12" and older ones join
        // "MalayalamBible"; each device subscribes to just one of the two.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            FirebaseMessaging.getInstance().subscribeToTopic("MalayalamBible12")
        else
            FirebaseMessaging.getInstance().subscribeToTopic("MalayalamBible")

        preferencemanager = Preferencemanager(this)
        notificationIntent = intent

        // The timer runs 2000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish
        // has any effect.
        timer = object: CountDownTimer(2000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                val intent = Intent(this@SplashScreenActivity, MainActivity::class.java)
                // hasExtra is checked first, so the !! is reached only when the key exists; a
                // value starting "https" passes, while one starting "ftp" is dropped.
                if(notificationIntent.hasExtra("url") && notificationIntent.getStringExtra("url")!!.startsWith("http"))
                    intent.putExtra("url", notificationIntent.getStringExtra("url"))
                startActivity(intent)
                // Finishing removes the splash from the back stack, so Back on the main screen
                // does not return here.
                finish()
            }
        }
        timer.start()

    }

    // Leaving the splash before the two seconds end (Back) stops the timer, so the main screen
    // doesn't open afterwards.
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
