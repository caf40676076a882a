/*
 * Runs the settings screen: it wires buttons to the style screen, sharing, two web links, the
 * system notification settings, a theme picker, a contact form and a rewarded-video flow that
 * pauses ads. The settings object delivered by the HomeViewModel observer is shared state: the
 * reward listener in showVideoAd writes a timestamp and adStatus 0 into it, and the observer sets
 * adStatus back to 1 once three hours have passed. mRewardedAd is filled asynchronously by
 * initializeAds and used by showVideoAd, which starts a new load after each dismissed ad.
 * onCreateView must run first, because onViewCreated uses the binding and preferenceManager it
 * creates.
 */
package com.cyvelio.malayalambiblelite.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvelio.malayalambiblelite.BuildConfig
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.database.AppSettings
import com.cyvelio.malayalambiblelite.databinding.FragmentSettingsBinding
import com.cyvelio.malayalambiblelite.misc.Preferencemanager
import com.cyvelio.malayalambiblelite.misc.ThemeHelper
import com.cyvelio.malayalambiblelite.network.APIService
import com.cyvelio.malayalambiblelite.network.ApiUtils
import com.cyvelio.malayalambiblelite.style.StyleActivity
import com.cyvelio.malayalambiblelite.ui.home.HomeViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.textfield.TextInputLayout
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsFragment : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this); it both supplies AppSettings
     * through getSettings and saves changes through updateSettings.
     */
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Assigned in onViewCreated; submitContactMessage relies on that having happened before the
     * contact form is submitted.
     */
    lateinit var mAPIService: APIService
    /**
     * Holds at most one loaded ad; null until the load callback succeeds, and set back to null
     * when a shown ad is dismissed or a load fails.
     */
    var mRewardedAd: RewardedAd? = null
    /**
     * Filled only by the settings observer; the reward listener writes into this same instance, so
     * settings must have been delivered before a reward arrives.
     */
    lateinit var settings: AppSettings
    var darkMode = false


    lateinit var binding: FragmentSettingsBinding

    /**
     * Created in onCreateView; onViewCreated reads the theme and the ad status from it.
     */
    lateinit var preferenceManager: Preferencemanager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)


        // attachToRoot is false because the fragment returns the root view and the framework
        // attaches it to the container.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_settings, container, false
        )

        binding.lifecycleOwner = this

        /* Preference Manger */

        preferenceManager = Preferencemanager(requireActivity())



        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Starts loading a rewarded ad at once, so that one may already be loaded when the
        // disable-ad dialog is confirmed.
        initializeAds()


        mAPIService = ApiUtils.getAPIService()

        binding.versionTxt.text = "Version : ${BuildConfig.VERSION_NAME}"


        //Settings Observer
        homeViewModel.getSettings.observe(viewLifecycleOwner, Observer { newSettings ->
            if (newSettings != null) {
                settings = newSettings
                val cal = Date()
                // adDate holds epoch milliseconds as a string, in the form showVideoAd writes it;
                // an empty string means no ad-free period is running, so the check is skipped.
                if (settings.adDate != null && settings.adDate!!.isNotEmpty()) {
                    val diff: Long = cal.time - settings.adDate!!.toLong()
                    // toHours truncates, so a reward at 10:00 gives 2 hours at 12:59 and the
                    // period goes on; at 13:00 it gives 3 and the reset below runs.
                    val hours = TimeUnit.MILLISECONDS.toHours(diff)

                    if (hours >= 3) {
                        // Ad-free period is over: clear the stored reward date and show ads again
                        lifecycleScope.launch {
                            settings.adDate = ""
                            settings.adStatus = 1
                            homeViewModel.updateSettings(settings)
                        }
                    }
                }
            }
        })


        binding.fontStyleBtn.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    StyleActivity::class.java
                )
            )
        }

        binding.shareBtn.setOnClickListener {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                // The share text, then a line break and the short URL, sent as plain text to any
                // app that handles ACTION_SEND.
                val msg = (resources.getString(R.string.appShareWords) + "\n            "
                        + resources.getString(R.string.shortShareUrl)).trimIndent()
                putExtra(Intent.EXTRA_TEXT, msg)
                type = "text/plain"
            }
            startActivity(shareIntent)

        }

        binding.fullVerBtn.setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(resources.getString(R.string.parallelBible))
            startActivity(i)

        }

        binding.notificationBtn.setOnClickListener {
            val i = Intent()
            // The system screen that shows this app's notification settings.
            i.action = "android.settings.APP_NOTIFICATION_SETTINGS"


            // The app_package and app_uid extras serve older Android versions, while
            // android.provider.extra.APP_PACKAGE serves newer ones, so both are sent.
            i.putExtra(
                "app_package",
                requireActivity().packageName
            )
            i.putExtra(
                "app_uid",
                requireActivity().applicationInfo.uid
            )
            i.putExtra(
                "android.provider.extra.APP_PACKAGE",
                requireActivity().packageName
            )

            startActivity(i)


        }

        binding.disableAdBtn.setOnClickListener {

            disableAdDialog()

        }

        binding.contactUsBtn.setOnClickListener {


            contactDialog()


        }

        binding.visitUsBtn.setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(resources.getString(R.string.appWebsite))
            startActivity(i)

        }


        binding.darkModeContainer.setOnClickListener {

            /* Change Theme */

            val themeDialog = AlertDialog.Builder(requireActivity()).create()
            val inflater = this.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_theme, null)
            themeDialog.setView(dialogView)

            themeDialog.show()
            // The window exists only after show(), so the transparent background is set afterwards
            // to let the dialog layout's own shape show through.
            themeDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


            val radioGroup = dialogView.findViewById<RadioGroup>(R.id.theme_rdo_grp)
            val light = dialogView.findViewById<RadioButton>(R.id.light_rdo)
            val dark = dialogView.findViewById<RadioButton>(R.id.dark_rdo)
            val default = dialogView.findViewById<RadioButton>(R.id.default_rdo)
            // setting checked value true
            when (preferenceManager.getDarkTheme()) {
                "default" -> default.isChecked = true
                "dark" -> dark.isChecked = true
                "light" -> light.isChecked = true
            }

            // Attached after the stored value has been checked, so that preselecting a button
            // neither saves a theme nor closes the dialog; each choice saves the theme and
            // dismisses.
            radioGroup.setOnCheckedChangeListener { _, i ->
                if (i == R.id.dark_rdo) {
                    preferenceManager.setDarkTheme("dark")
                    themeDialog.dismiss()
                } else if (i == R.id.default_rdo) {
                    preferenceManager.setDarkTheme("default")
                    themeDialog.dismiss()
                } else if (i == R.id.light_rdo) {
                    preferenceManager.setDarkTheme("light")
                    themeDialog.dismiss()
                }
            }

            // Runs on every dismissal, including back press or a tap outside, so cancelling
            // reapplies the stored theme unchanged; getDarkTheme must not return null here.
            themeDialog.setOnDismissListener {
                val theme = preferenceManager.getDarkTheme()
                ThemeHelper.applyTheme(theme!!)

            }


        }


        /* Display status of Disable Ad Button */

        if (preferenceManager.getAdStatus() == "1") {
            // Read once when the view is created: the preference value "1" shows the button, any
            // other value hides it.
            binding.disableAdBtn.visibility = View.VISIBLE
        } else {
            binding.disableAdBtn.visibility = View.GONE
        }


    }




    /**
     * Asks before showing the video: OK closes this dialog and calls showVideoAd, cancel only
     * closes it.
     */
    fun disableAdDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_video_ad, null)
        builder.setView(dialogView)


        val dialog = builder.create()
        // Unlike the other dialogs, the background is set before show(); create() has already
        // built the window, so it is non-null here.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialog.setCancelable(true)

        val okBtn = dialogView.findViewById<CardView>(R.id.ok_btn)
        val cancelBtn = dialogView.findViewById<CardView>(R.id.cancel_button)

        cancelBtn.setOnClickListener {

            dialog.dismiss()

        }


        okBtn.setOnClickListener {

            dialog.dismiss()
            showVideoAd()

        }


    }

    fun showVideoAd() {
        // mRewardedAd is set only by the load callback in initializeAds. A null here means the
        // load hasn't finished or has failed, or the last ad was shown and the next is loading.
        if (mRewardedAd != null) {
            // The reward listener fires only if the user earns the reward, not when the ad merely
            // opens.
            mRewardedAd?.show(
                requireActivity(),
                OnUserEarnedRewardListener() { rewardItem: RewardItem ->
                    Log.d("TAG", "The user earned the reward.")
                    val cal = Date()
                    // Store the time of the reward and hide ads to start the ad-free period
                    lifecycleScope.launch {
                        // Epoch milliseconds as a string, which the settings observer parses back
                        // with toLong to measure the three hours.
                        settings.adDate = cal.time.toString()
                        settings.adStatus = 0
                        homeViewModel.updateSettings(settings)
                    }

                })


            // Only dismissal matters here; show and show-failure are left empty.
            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {

                    // Called when ad is shown.
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                    // Called when ad fails to show.
                }

                override fun onAdDismissedFullScreenContent() {

                    // Called when ad is dismissed. An ad shows only once, so the next is loaded.
                    mRewardedAd = null
                    initializeAds()
                }
            }
        } else {
            // The toast tells the user no video is available; no load is started from here.
            Log.d("TAG", "The rewarded ad wasn't ready yet.")
            Toast.makeText(requireActivity(), "video failed to load ", Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Sets the test device IDs, then loads one rewarded ad asynchronously; the outcome lands in
     * mRewardedAd through the callback. Called when the view is created and after each dismissed
     * ad.
     */
    fun initializeAds() {

        // The devices listed in this string array resource get test ads instead of live ones.
        val testDevices: List<String> = resources.getStringArray(R.array.testDevices).toList()
        val requestConfiguration = RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
        MobileAds.setRequestConfiguration(requestConfiguration)

        val adRequest = AdRequest.Builder().build()

        // Returns at once; one of the two callbacks below runs when loading ends.
        RewardedAd.load(
            requireActivity(),
            resources.getString(R.string.video_ad_unit_id),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {

                    Log.d("TAG", adError.message)
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    Log.d("TAG", "onAdLoaded")
                }
            })


    }


    /**
     * Shows the contact form and only calls submitContactMessage once all four fields pass the
     * checks in the submit listener.
     */
    fun contactDialog() {

        val contactForm = AlertDialog.Builder(requireActivity()).create()
        val inflater = this.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_contact, null)
        contactForm.setView(dialogView)

        contactForm.show()
        contactForm.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val reportUserName = dialogView.findViewById<EditText>(R.id.report_user_name)
        val reportUserEmail = dialogView.findViewById<EditText>(R.id.report_user_email)
        val reportUserPlace = dialogView.findViewById<EditText>(R.id.report_user_place)
        val reportMessage = dialogView.findViewById<EditText>(R.id.report_txt)

        val reportUserNameHint = dialogView.findViewById<TextInputLayout>(R.id.report_user_name_hint)
        val reportUserEmailHint = dialogView.findViewById<TextInputLayout>(R.id.report_user_email_hint)
        val reportUserPlaceHint = dialogView.findViewById<TextInputLayout>(R.id.report_user_place_hint)
        val reportUserMessageHint = dialogView.findViewById<TextInputLayout>(R.id.message_hint)

        val cancelBtn = dialogView.findViewById<Button>(R.id.cancel_btn)
        val submitBtn = dialogView.findViewById<Button>(R.id.submit_btn)

        cancelBtn.setOnClickListener {
            contactForm.dismiss()
        }

        submitBtn.setOnClickListener {

            // Checks run in order and only the first failure gets an error, so with name "A" and
            // email "x" only the email field is marked. The name must not be empty; the email,
            // place and message need at least 2 characters.
            when {
                reportUserName.text.toString().isEmpty() -> {
                    reportUserNameHint.error = "Please enter your name"
                }
                reportUserEmail.text.toString().length < 2 -> {
                    reportUserEmailHint.error = "Please enter a valid email"
                }
                reportUserPlace.text.toString().length < 2 -> {
                    reportUserPlaceHint.error = "Please enter a valid place"
                }
                reportMessage.text.toString().length < 2 -> {
                    reportUserMessageHint.error = "Please enter a your request"
                }
                else -> {

                    // The form closes before sending; submitContactMessage shows its own progress
                    // dialog.
                    contactForm.dismiss()
                    submitContactMessage(
                        reportUserName.text.toString(), reportUserPlace.text.toString(), reportUserEmail.text.toString(),
                        reportMessage.text.toString()
                    )


                }

            }


        }


    }



    /**
     * Encodes the UTF-8 bytes; Base64.DEFAULT wraps lines at 76 characters and ends the result
     * with a newline, so "hi" gives "aGk=\n".
     */
    fun stringToBase64(text: String): String {
        val byteArray: ByteArray = text.toByteArray(StandardCharsets.UTF_8)
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }


    /**
     * Shows a blocking progress dialog, sends the form through the API service, and on a
     * successful reply saves name, place and email in the preferences; every outcome closes the
     * dialog and shows a toast.
     */
    fun submitContactMessage(name: String, place: String, email: String, message: String) {

        /* Dialog to show progress bar */
        val progressDialog = AlertDialog.Builder(requireActivity()).create()
        val progressInflater = this.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val progressView = progressInflater.inflate(R.layout.dialog_progress, null)
        progressDialog.setView(progressView)
        // Cannot be cancelled, so it stays until one of the callbacks below closes it.
        progressDialog.setCancelable(false)
        progressDialog.show()
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // enqueue runs the request on a background thread, and Retrofit delivers onResponse or
        // onFailure on the Android main thread, so the dialog and toast calls are allowed there.
        mAPIService.submitMessage(
            "ml_lite",
            name,
            place,
            email,
            message,
            "message",
            ""
        ).enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {


                // True only for an HTTP status from 200 to 299; other statuses still arrive in
                // onResponse and go to the else branch.
                if (response.isSuccessful) {

                    progressDialog.dismiss()
                    // The user's details are stored only after the server has accepted the
                    // message.
                    preferenceManager.setUserName(name)
                    preferenceManager.setUserPlace(place)
                    preferenceManager.setUserEmail(email)


                    Toast.makeText(
                        progressDialog.context,
                        progressDialog.context.getString(R.string.commentSuccessMsg),
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    progressDialog.dismiss()
                    Toast.makeText(
                        progressDialog.context,
                        progressDialog.context.getString(R.string.comment_failed_str),
                        Toast.LENGTH_LONG
                    ).show()
                }


            }

            // Called when no HTTP response arrives, for example on a network error or when the
            // body cannot be converted to String.
            override fun onFailure(call: Call<String>, t: Throwable) {

                progressDialog.dismiss()

                Toast.makeText(
                    progressDialog.context,
                    progressDialog.context.getString(R.string.comment_failed_str),
                    Toast.LENGTH_LONG
                ).show()

            }
        })

    }




}
