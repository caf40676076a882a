/*
 * Builds the home screen: two lists of book names, a daily verse banner, search and resume-reading
 * buttons, and a rewarded video ad. onCreateView creates the view model, binding, API client and
 * preference manager, and onViewCreated relies on all of them, so it must run after. The daily
 * verse comes from the API, keyed by the formatted date; an unsuccessful or failed call falls back
 * to a verse the view model loads for the day of the month. The settings observer and the reward
 * listener hand their work to coroutine helpers on the fragment's lifecycle scope. A rewarded ad
 * loaded by initializeAds is kept in mRewardedAd and shown through showVideoAd, which
 * disableAdDialog reaches from its OK button.
 */
package com.cyvelio.malayalambiblelite.ui.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.chapters.BooksListAdapter
import com.cyvelio.malayalambiblelite.chapters.ChaptersActivity
import com.cyvelio.malayalambiblelite.database.AppSettings
import com.cyvelio.malayalambiblelite.database.DailyVerses
import com.cyvelio.malayalambiblelite.databinding.FragmentHomeBinding
import com.cyvelio.malayalambiblelite.misc.Preferencemanager
import com.cyvelio.malayalambiblelite.network.APIService
import com.cyvelio.malayalambiblelite.network.ApiUtils
import com.cyvelio.malayalambiblelite.network.DailyVerseResponse
import com.cyvelio.malayalambiblelite.search.VerseSearchActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {
    private var _binding: FragmentHomeBinding? = null
    /**
     * Non-null view of _binding, usable only between onCreateView and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    lateinit var mAPIService: APIService
    /**
     * Last successfully loaded rewarded ad; null before loading finishes and after a load failure,
     * and showVideoAd checks this before showing.
     */
    var mRewardedAd: RewardedAd? = null
    lateinit var homeViewModel: HomeViewModel
    /**
     * Holds the most recent non-null settings from the observer in onViewCreated; it stays
     * uninitialized until the first emission.
     */
    lateinit var settings: AppSettings
    lateinit var chaptersList: ArrayList<String>
    lateinit var chaptersListNew: ArrayList<String>
    lateinit var preferencemanager: Preferencemanager
    lateinit var consentInformation: ConsentInformation
    lateinit var consentForm: ConsentForm
    lateinit var dateFormat: SimpleDateFormat
    /**
     * Yields only the day of the month, "01" to "31", which dailyVerseFromDb parses to an int for
     * the local lookup.
     */
    lateinit var dayFormat: SimpleDateFormat
    lateinit var today: Date
    lateinit var date: String


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        mAPIService = ApiUtils.getAPIService()
        preferencemanager = Preferencemanager(requireActivity())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        today = Calendar.getInstance().time
        dateFormat = SimpleDateFormat("dd MMM", Locale.ENGLISH)
        dayFormat = SimpleDateFormat("dd")
        // Formatted with English month names in any locale, for example "05 Mar"; the result is
        // sent to the API as the daily verse key.
        date = dateFormat.format(today)
        getDailyVerse()
        initializeAds()
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is registered again the next time the view is created.
        val res: LiveData<AppSettings> = homeViewModel.getSettings
        res.observe(viewLifecycleOwner, Observer { settings ->
            if (settings!=null) {
                this.settings = settings
                val now = Date()
                // adDate is read as epoch milliseconds in text form; a null or empty value skips
                // the ad refresh entirely.
                if (settings.adDate != null && settings.adDate!!.length > 0) {
                    val diff: Long = now.time - settings.adDate!!.toLong()
                    val hours: Long = TimeUnit.MILLISECONDS.toHours(diff)
                    // toHours truncates, so a gap of 2 h 59 min gives 2 and no refresh, while a
                    // gap of 10,800,000 ms gives 3 and launches refreshAdFromSettings.
                    if (hours >= 3){
                        lifecycleScope.launch {
                            refreshAdFromSettings(this@HomeFragment)
                        }
                    }
                }
            }
        })
        // Fresh lists are created on every onViewCreated, so a view recreated from the back stack
        // does not append a second copy of the names.
        chaptersList = ArrayList<String>()
        chaptersListNew = ArrayList<String>()
        // The 39 entries go to the first adapter in this order; the strings are passed through
        // unchanged.
        chaptersList.add("ഉല്പത്തി")
        chaptersList.add("പുറപ്പാട്")
        chaptersList.add("ലേവ്യാപുസ്തകം")
        chaptersList.add("സംഖ്യാപുസ്തകം")
        chaptersList.add("ആവർത്തനപുസ്തകം")
        chaptersList.add("യോശുവ")
        chaptersList.add("ന്യായാധിപന്മാർ\u200d")
        chaptersList.add("രൂത്ത്")
        chaptersList.add("1 ശമുവേൽ\u200d")
        chaptersList.add("2 ശമുവേൽ")
        chaptersList.add("1 രാജാക്കന്മാർ\u200d")
        chaptersList.add("2 രാജാക്കന്മാർ")
        chaptersList.add("1 ദിനവൃത്താന്തം")
        chaptersList.add("2 ദിനവൃത്താന്തം")
        chaptersList.add("എസ്രാ")
        chaptersList.add("നെഹമ്യാവ്")
        chaptersList.add("എസ്ഥേർ")
        chaptersList.add("ഇയ്യോബ്")
        chaptersList.add("സങ്കീർ\u200dത്തനങ്ങൾ")
        chaptersList.add("സദൃശ്യവാക്യങ്ങൾ")
        chaptersList.add("സഭാപ്രസംഗി")
        chaptersList.add("ഉത്തമഗീതം")
        chaptersList.add("യെശയ്യാവ്")
        chaptersList.add("യിരെമ്യാവ്")
        chaptersList.add("വിലാപങ്ങൾ")
        chaptersList.add("യെഹെസ്കേൽ")
        chaptersList.add("ദാനിയേൽ")
        chaptersList.add("ഹോശേയ")
        chaptersList.add("യോവേൽ")
        chaptersList.add("ആമോസ്")
        chaptersList.add("ഓബദ്യാവ്")
        chaptersList.add("യോനാ")
        chaptersList.add("മീഖാ")
        chaptersList.add("നഹൂം")
        chaptersList.add("ഹബക്കൂക്")
        chaptersList.add("സെഫന്യാവ്")
        chaptersList.add("ഹഗ്ഗായി")
        chaptersList.add("സെഖര്യാവ്")
        chaptersList.add("മലാഖി")
        chaptersListNew.add("മത്തായി")
        chaptersListNew.add("മർക്കോസ്")
        chaptersListNew.add("ലൂക്കോസ് ")
        chaptersListNew.add("യോഹന്നാൻ ")
        chaptersListNew.add("അപ്പൊ. പ്രവൃത്തികൾ \u200d")
        chaptersListNew.add("റോമർ ")
        chaptersListNew.add("1 കൊരിന്ത്യർ ")
        chaptersListNew.add("2 കൊരിന്ത്യർ ")
        chaptersListNew.add("ഗലാത്യർ ")
        chaptersListNew.add("എഫെസ്യർ ")
        chaptersListNew.add("ഫിലിപ്പിയർ ")
        chaptersListNew.add("കൊലോസ്യർ")
        chaptersListNew.add("1 തെസ്സലൊനീക്യർ\u200d")
        chaptersListNew.add("2 തെസ്സലൊനീക്യർ\u200d")
        chaptersListNew.add("1 തിമോഥെയോസ്")
        chaptersListNew.add("2 തിമോഥെയോസ്")
        chaptersListNew.add("തീത്തൊസ്")
        chaptersListNew.add("ഫിലേമോൻ ")
        chaptersListNew.add("എബ്രായർ")
        chaptersListNew.add("യാക്കോബ്")
        chaptersListNew.add("1 പത്രോസ്")
        chaptersListNew.add("2 പത്രോസ്")
        chaptersListNew.add("1 യോഹന്നാൻ \u200d")
        chaptersListNew.add("2 യോഹന്നാൻ ")
        chaptersListNew.add("3 യോഹന്നാൻ \u200d")
        chaptersListNew.add("യൂദാ")
        chaptersListNew.add("വെളിപ്പാട്")
        // The two adapters differ only by their first argument, "0" or "1", and their list; each
        // list is also submitted below for display.
        val oldTestamentBookListAdapter = BooksListAdapter("0", chaptersList)
        val newTestamentBookListAdapter = BooksListAdapter("1", chaptersListNew)
        binding.oldRecyclerView.setAdapter(oldTestamentBookListAdapter)
        binding.newRecyclerView.setAdapter(newTestamentBookListAdapter)
        oldTestamentBookListAdapter.submitList(chaptersList)
        newTestamentBookListAdapter.submitList(chaptersListNew)

        binding.searchBtn.setOnClickListener {
            startActivity(Intent(requireActivity(), VerseSearchActivity::class.java))
        }
        binding.continueBtn.setOnClickListener {
            // Resuming needs a non-empty saved chapterId; the chapter number, chapter count and
            // book name are then forwarded as stored, even if some of them are null.
            if (preferencemanager.chapterId != null && preferencemanager.chapterId!!.isNotEmpty()) {
                val intent: Intent = Intent(requireActivity(), ChaptersActivity::class.java)
                intent.putExtra("bookId", preferencemanager.chapterId)
                intent.putExtra("chapterNum", preferencemanager.chapter)
                intent.putExtra("chapterCount", preferencemanager.chapterCount)
                intent.putExtra("bookName", preferencemanager.chapterName)
                startActivity(intent)
            }else{
                Toast.makeText(requireActivity(), "Not Available", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the destroyed view hierarchy be collected while the fragment
        // itself stays alive, for example on the back stack.
        _binding = null
    }


    /**
     * Requests the verse for date asynchronously; every path that does not show the remote result
     * ends in dailyVerseFromDb, so the banner always gets a fallback attempt.
     */
    private fun getDailyVerse() {
        mAPIService.getDailyVerse(date).enqueue(object : Callback<DailyVerseResponse> {

            override fun onResponse(
                call: Call<DailyVerseResponse>,
                response: Response<DailyVerseResponse>
            ) {
                // The remote verse is used only when the HTTP call succeeded and the body's status
                // equals "success"; any other outcome goes to the local verse.
                if (response.isSuccessful && response.body()!!.status == "success") {
                    // Any exception thrown inside this block, such as a null data field or image,
                    // sends control to the local fallback instead of crashing the callback.
                    try {
                        Glide.with(requireActivity())
                            .load(response.body()!!.data!!.image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(R.drawable.banner_demo)
                            .error(R.drawable.banner_demo).into(binding.bannerImage)
                        // The text views are hidden because the remote result is shown only as the
                        // image; they become visible again only through dailyVerseFromDb.
                        binding.dailyVerseTxt.visibility = View.GONE
                        binding.dailyVerseChapterTxt.visibility = View.GONE
                        // applyDailyVerseData receives the whole response and runs in a coroutine
                        // bound to the fragment's lifecycle.
                        lifecycleScope.launch {
                            applyDailyVerseData(this@HomeFragment, response)
                        }
                    }catch (e:Exception){
                        dailyVerseFromDb()
                    }
                } else {
                    dailyVerseFromDb()
                }
            }

            // On network failure the local verse is shown first, then the failure is logged.
            override fun onFailure(call: Call<DailyVerseResponse>, t: Throwable) {
                dailyVerseFromDb()
                Log.e("TAG", "Unable to submit post to API.")
            }
        })
    }

    /**
     * Looks up the verse stored for today's day of the month and fills the banner with the bundled
     * placeholder image and the verse text.
     */
    private fun dailyVerseFromDb() {
        try {
              // Example: on the 5th, dayFormat gives "05", which becomes the key 5.
              val res: LiveData<DailyVerses> =homeViewModel.getDailyVerse(dayFormat.format(today).toInt())
                res.observe(viewLifecycleOwner, Observer { dailyVerse ->
                  if (dailyVerse!=null){
                      Glide.with(requireContext())
                          .load(R.drawable.banner_demo)
                          .into(binding.bannerImage)
                      binding.dailyVerseTxt.text=dailyVerse.verse
                      binding.dailyVerseChapterTxt.text=dailyVerse.chapter
                      binding.dailyVerseTxt.visibility=View.VISIBLE
                      // The reference line is shown only when chapter is non-empty, so a verse
                      // without a reference shows the text alone.
                      if (dailyVerse.chapter!=null &&dailyVerse.chapter!!.isNotEmpty()
                      ){
                          binding.dailyVerseChapterTxt.visibility=View.VISIBLE
                      }else{
                          binding.dailyVerseChapterTxt.visibility=View.GONE
                      }

                  }
              })

        }catch (e:Exception){
            e.printStackTrace()
       }
    }

    /**
     * Shows a custom dialog offering the video ad; only the OK button leads to showVideoAd, and
     * cancel or an outside tap just closes the dialog.
     */
    fun disableAdDialog(){
        val builder:AlertDialog.Builder=AlertDialog.Builder(requireActivity())
        val inflater = layoutInflater
        val dialogView:View=inflater.inflate(R.layout.dialog_video_ad,null)
        builder.setView(dialogView)
        val dialog=builder.create()
        // The transparent window background lets the shapes in the dialog_video_ad layout define
        // the visible outline.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialog.setCancelable(true)
        val okBtn=dialogView.findViewById<CardView>(R.id.ok_btn)
        val cancelBtn=dialogView.findViewById<CardView>(R.id.cancel_button)
        cancelBtn.setOnClickListener{
            dialog.dismiss()
        }
        okBtn.setOnClickListener{
            dialog.dismiss()
            showVideoAd()
        }

    }
    /**
     * Sets the test device IDs from resources before the load request, so requests from those
     * devices are marked as test traffic.
     */
    fun initializeAds(){
        val devices = listOf(*resources.getStringArray(R.array.testDevices))
        val configuration =
            RequestConfiguration.Builder().setTestDeviceIds(devices).build()
        MobileAds.setRequestConfiguration(configuration)
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(requireActivity(), getString(R.string.video_ad_unit_id), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d("TAG", loadAdError.getMessage())
                // Clearing the field makes a later showVideoAd report the failure with a toast
                // instead of showing a stale ad.
                mRewardedAd = null
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                mRewardedAd = rewardedAd
                Log.d("TAG", "onAdLoaded")
            }
        })

    }
    /**
     * Loads the consent form and shows it while the status is REQUIRED; each dismissal calls
     * loadForm again, repeating until consent is no longer required, and form errors are ignored.
     * consentInformation must already be initialized before this is called.
     */
    fun loadForm() {
        UserMessagingPlatform.loadConsentForm(requireActivity(), { consentForm: ConsentForm? ->
            this.consentForm = consentForm!!
            // The status is read again on each pass, so the loop ends as soon as the user's answer
            // changes it.
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                consentForm.show(
                    requireActivity()
                ) { loadForm() }
            }
        }) { formError: FormError? -> }
    }
    /**
     * Shows the loaded rewarded ad if there is one; the reward time is recorded only when the user
     * earns the reward, not when the ad opens.
     */
    fun showVideoAd(){
        if (mRewardedAd != null) {
            mRewardedAd!!.show(requireActivity(), OnUserEarnedRewardListener { rewardItem -> // Handle the reward.
                Log.d("TAG", "The user earned the reward.")
                // The time is taken at the moment of the reward and passed to rewardUser.
                val now=Date()
                lifecycleScope.launch {
                    rewardUser(this@HomeFragment, now)
                }
            })
            mRewardedAd!!.setFullScreenContentCallback(videoAdCallback())
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.")
            Toast.makeText(requireActivity(),"video failed to load ", Toast.LENGTH_SHORT).show()
        }
    }
}
