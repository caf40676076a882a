/*
 * Builds a shareable image of one verse: the verse passed in the launching intent is shown over a
 * background picture, and the user styles it through a bottom sheet that calls back into this
 * activity through ImageEditListener. Each styling callback changes the preview views and also
 * records the choice in a field, so the next time the sheet opens it receives the current value.
 * Saving and sharing both render the container view into a bitmap and write it as a JPEG, through
 * MediaStore on Android 10 and above or into a public Pictures folder below that. Then saveMode
 * decides between a toast and a share chooser. A banner ad loads after the first layout pass, and
 * stored settings decide whether it is shown and whether refreshAdOnCreate runs.
 */
package com.cyvelio.malayalambiblelite.imageEditor

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.chapters.PageViewModel
import com.cyvelio.malayalambiblelite.database.AppSettings
import com.cyvelio.malayalambiblelite.database.Verses
import com.cyvelio.malayalambiblelite.databinding.ActivityImageEditorBinding
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class ImageEditorActivity : AppCompatActivity(),ImageEditListener {

    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult; the
     * two must match or every result reopens the permission dialog.
     */
    val STORAGE_PERMISSION = 100
    private lateinit var myAdView: AdView
    /**
     * The global layout listener can fire on every layout pass and is never removed, so this flag
     * limits loadAdView to the first pass.
     */
    private var initialLayoutComplete = false
    lateinit var binding: ActivityImageEditorBinding
    lateinit var pageViewModel : PageViewModel
    lateinit var settings : AppSettings
    lateinit var verses: Verses
    /**
     * Reassigned on every save; reading it before the first save throws, since it is lateinit.
     */
    lateinit var bitmap: Bitmap
    /**
     * Verse text size in dp, kept in step with onVerseFontSizeChangedListener and handed to the
     * font size sheet together with chapterFontSize.
     */
    var fontSize = 18
    var chapterFontSize = 14
    var language = 0
    var fontStyle = "font1"
    var fontColor = "#ffffff"
    var verseFrame = "frame3"
    /**
     * Exactly "save" shows a toast after writing; any other value, which the share button sets as
     * "share", opens a share chooser instead.
     */
    var saveMode = "save"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_editor)

        MobileAds.initialize(this) {}
        pageViewModel = ViewModelProvider(this)[PageViewModel::class.java]
        binding.setLifecycleOwner(this@ImageEditorActivity)

        binding.backBtn.setOnClickListener {
            onBackPressed()
        }


        // The ad is loaded from a layout listener rather than directly in onCreate, so the ad view
        // has already been laid out when the request is made.
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadAdView()
            }
        }

        // The launching intent must carry a Verses under "verses" with a non-null verse, or the
        // cast or the !! throws and the activity fails at start.
        verses = intent.getSerializableExtra("verses") as Verses
        val verse = verses.verse!!
        val regex = binding.root.context.resources.getString(R.string.regex)
        // Every match of the pattern from the string resource is removed before trimming, and the
        // result is wrapped with a space inside each quote mark, so "Jesus wept" is shown as "
        // Jesus wept " in quotes.
        val cleanedVerse = verse.replace(regex.toRegex(),"").trim()

        binding.verseTxt.text = "\" "+cleanedVerse +" \""
        // For chapterName "John", chapterNum 3 and verseNum 16 this gives "John 3 : 16".
        binding.chapterTxt.text = verses.chapterName+" "+verses.chapterNum+" : "+verses.verseNum

        // Each button sets saveMode before calling, because saveMediaToStorage reads it only after
        // the file is written.
        binding.saveBtn.setOnClickListener {
            saveMode = "save"
            saveMediaToStorage()
        }

        binding.shareBtn.setOnClickListener {
            saveMode = "share"
            saveMediaToStorage()
        }


        // Runs again on each new settings value while the activity is alive; a null value leaves
        // settings uninitialised and the ad view at its layout visibility.
        pageViewModel.getSettings.observe(this@ImageEditorActivity) {
            if (it != null){
                this@ImageEditorActivity.settings = it
                // An adStatus of 1 shows the banner; any other value hides it and frees its space.
                if (settings.adStatus == 1){
                    binding.adView.visibility = View.VISIBLE
                }else{
                    binding.adView.visibility = View.GONE
                }
                // adDate holds epoch milliseconds as a string, and the difference is measured in
                // hours. For example, a 10,800,000 ms gap is 3 hours, which
                // triggers a refresh. A null or empty adDate skips the refresh, and a non-numeric
                // one makes toLong throw.
                val time = Date().time
                val dbTime = settings.adDate
                if (!dbTime.isNullOrEmpty()){
                    val diff = time - dbTime.toLong()
                    val hours = TimeUnit.MILLISECONDS.toHours(diff)
                    // toHours rounds down, so a gap of 2 hours 59 minutes gives 2 and no refresh.
                    if (hours >= 3){
                        // Launched in lifecycleScope, so it is cancelled when the activity is
                        // destroyed.
                        lifecycleScope.launch {
                            refreshAdOnCreate(this@ImageEditorActivity)
                        }
                    }
                }
            }
        }

        // Request code 101 must match the check in onActivityResult for the chosen picture to be
        // applied.
        binding.addImgBtn.setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    ImageFromWebActivity::class.java
                ), 101
            )
        }

        // On API 29 to 32 only read access is checked, below 29 both read and write are checked,
        // and from API 33 no check is made here.
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT <= 32) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionDialog()
            }
        } else if (Build.VERSION.SDK_INT < 29) {
            if ((ActivityCompat.checkSelfPermission(this@ImageEditorActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this@ImageEditorActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ){
                permissionDialog()
            }
        }

    }


    /**
     * Only request 101 with RESULT_OK is handled; the picker must return the image address under
     * "url", and data!! throws if it returns OK without an intent. Glide shows banner_demo while
     * loading and if loading fails.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 101){
            if (resultCode == RESULT_OK){
                Glide.with(this)
                    .load(data!!.getStringExtra("url"))
                    .error(R.drawable.banner_demo)
                    .placeholder(R.drawable.banner_demo)
                    .into(binding.imgView)
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A different request code, an empty result (a cancelled request) or a denial all reopen
        // the dialog, so it returns until permission is granted, unless the denial is permanent.
        if (requestCode != STORAGE_PERMISSION || grantResults.isEmpty() || (grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))) {
            permissionDialog()
        }

    }

    /**
     * Takes a View argument it does not use; the same holds for the other sheet openers below.
     */
    fun imageFontSize(view: View){
        // Both sizes travel as one string split by '#': sizes 18 and 14 give "18#14", sent with
        // the "fontSize" mode.
        val fontSizes = "$fontSize#$chapterFontSize"
        val modalBottomSheet = ImageEditBottomSheetDialogFragment.newInstance(fontSizes,"fontSize")
        modalBottomSheet.show(supportFragmentManager, "TAG")
    }

    fun imageBgTransparency(view: View){
        // The overlay alpha runs from 0 to 1 and is sent as a whole percentage, so 0.45 becomes
        // "45"; onBrightnessChangedListener divides by 100 to go back.
        val modalBottomSheet = ImageEditBottomSheetDialogFragment.newInstance("${(binding.imageBlackTransparencyView.alpha * 100).roundToInt()}","brightness")
        modalBottomSheet.show(supportFragmentManager, "TAG")
    }

    fun fontStyle(view: View){
        // The current value is passed so the sheet opens showing the present choice.
        val modalBottomSheet = ImageEditBottomSheetDialogFragment.newInstance(fontStyle,"fontStyle")
        modalBottomSheet.show(supportFragmentManager, "TAG")
    }

    fun fontColor(view: View){
        val modalBottomSheet = ImageEditBottomSheetDialogFragment.newInstance(fontColor,"color")
        modalBottomSheet.show(supportFragmentManager, "TAG")
    }

    fun frame(view: View){
        val modalBottomSheet = ImageEditBottomSheetDialogFragment.newInstance(verseFrame,"frame")
        modalBottomSheet.show(supportFragmentManager, "TAG")
    }



    /**
     * Shows a dialog that cannot be cancelled, with a transparent window so the layout's own
     * background shape shows. Its grant button requests read access on API 29 and above or write
     * access below it, only if not yet granted, then dismisses the dialog in every case; the
     * outcome arrives in onRequestPermissionsResult.
     */
    fun permissionDialog() {

        val builder = AlertDialog.Builder(this@ImageEditorActivity)
        val permissionView = layoutInflater.inflate(R.layout.dialog_permission, null)
        builder.setView(permissionView)
        val dialog = builder.create()
        // window is present once create has run, which is why it is read after builder.create.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // Called after show, it still blocks back-button and outside-touch dismissal.
        dialog.setCancelable(false)

        val grantBtn = permissionView.findViewById<Button>(R.id.grant_btn)
        grantBtn.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 29) {
                if (ActivityCompat.checkSelfPermission(
                        this@ImageEditorActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this@ImageEditorActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        STORAGE_PERMISSION
                    )
                }
            } else if (Build.VERSION.SDK_INT < 29) {
                if (ActivityCompat.checkSelfPermission(
                        this@ImageEditorActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this@ImageEditorActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        STORAGE_PERMISSION
                    )
                }
            }
            dialog.dismiss()
        }

    }


    fun loadAdView() {
        // Test device ids come from a string array resource and are set globally before the
        // request is built.
        val testDevices: List<String> = resources.getStringArray(R.array.testDevices).toList()
        val configuration =
            RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
        MobileAds.setRequestConfiguration(configuration)

        myAdView = binding.adView
        val adRequest = AdRequest.Builder().build()
        myAdView.loadAd(adRequest)
        // The listener is attached after loadAd is called; on failure loadAdView runs again,
        // building a new request and a new listener, with no delay or retry count.
        myAdView.adListener = object : AdListener() {
            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError)
                loadAdView()
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            override fun onAdLoaded() {}
        }
    }
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = binding.adView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // The pixel width is turned into dp for the adaptive size: 1080 px at density 2.75 gives
        // 392 dp, after toInt drops the fraction.
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Renders the container, with the picture, overlay and styled text, into a new bitmap and
     * writes it as a full-quality JPEG. If no output stream could be opened it shows "Couldn't
     * save image"; otherwise the outcome follows saveMode.
     */
    fun saveMediaToStorage(){

        //to save
        binding.container.isDrawingCacheEnabled = true
        binding.container.buildDrawingCache()

        // Uses the container's measured size; a width or height of 0 makes createBitmap throw, so
        // this relies on the container having been laid out before a button is tapped.
        bitmap = Bitmap.createBitmap(binding.container.measuredWidth, binding.container.measuredHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // Drawing captures the views as they are now, so every styling callback applied so far
        // appears in the image.
        binding.container.draw(canvas)

        // Seconds, not milliseconds, so two saves within the same second produce the same file
        // name.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val appName = resources.getString(R.string.app_name)
        // Spaces are removed from the app name. An app name "My App" at second 1700000000 gives
        // "MyApp_1700000000.jpg".
        val filename = "${appName.replace(" ", "")}_"+timestamp+".jpg"
        var fos: OutputStream? = null
        var imageUri: Uri? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //use the MediaStore API for androidQ and above
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // MediaStore places the entry under Pictures/<app name>, so no storage permission
                // is needed for this write.
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+"/"+resources.getString(R.string.app_name))
            }
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // Only a FileNotFoundException while opening the stream is turned into a null stream,
            // which leads to the failure toast below.
            fos = try {
                contentResolver.openOutputStream(imageUri!!)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            }
        } else {
            //use a deprecated method on androidQ below
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+"/"+resources.getString(R.string.app_name)
            // The directory is created on first save. On this path the file is written to
            // Pictures/<app name> in the public storage.
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+"/"+resources.getString(R.string.app_name))

            if (!dir.exists()){
                dir.mkdirs()
            }
            val image = File(imagesDir, filename)
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException if no provider path configured for that authority covers
            // this file.
            imageUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", image)
            fos = try {
                // On failure the exception text is shown in a toast, and fos stays null.
                FileOutputStream(image)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this,"" + e,Toast.LENGTH_SHORT).show()
                null
            }
        }

        //if an outputStream exists, compress the bitmap to it and close it.
        if (fos != null) {

            // use closes the stream even if compress throws; 100 is the highest JPEG quality.
            fos.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

            if (saveMode == "save"){
                Toast.makeText(this,"Image Saved to Gallery !",Toast.LENGTH_SHORT).show()
            }else{
                // imageUri is the MediaStore entry, or on older versions the file's FileProvider
                // address.
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // The generic image type lets any app that accepts images appear in the
                    // chooser.
                    type = "image/*"
                    putExtra(
                        Intent.EXTRA_STREAM,
                        imageUri
                    )
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "Shared Via *"+ binding.root.context.resources.getString(R.string.app_name)+" App* : https://play.google.com/store/apps/details?id=com.cyvelio.malayalambiblelite"
                    )


                }
                // createChooser shows the app picker each time, titled with the given text.
                startActivity(Intent.createChooser(sendIntent, "Share Image Using"))
            }

        } else {
            Toast.makeText(this,"Couldn't save image",Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Verse size is applied in dp; the stored value is truncated, so 18.7 is kept as 18 and sent
     * to the sheet next time.
     */
    override fun onVerseFontSizeChangedListener(value: Float) {
        binding.verseTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value)
        fontSize = value.toInt()
    }

    override fun onChapterFontSizeChangedListener(value: Float) {
        // setTextSize with one argument uses sp, unlike the verse text, which is sized in dp.
        binding.chapterTxt.setTextSize(value)
        chapterFontSize = value.toInt()
    }

    /**
     * Only reports the value in a toast; no view is changed and no value is stored.
     */
    override fun onTextShadowSizeChangedListener(value: Int) {
        Toast.makeText(this,"shadow size $value",Toast.LENGTH_SHORT).show()
    }

    /**
     * An unknown font name matches no branch, so both typefaces and fontStyle keep their previous
     * values.
     */
    override fun onFontStyleChangedListener(font: String) {
        when(font){
            "font1" -> {
                binding.verseTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font1)
                binding.chapterTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font1)
                fontStyle = "font1"
            }
            "font2" -> {
                binding.verseTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font2)
                binding.chapterTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font2)
                fontStyle = "font2"
            }
            "font3" -> {
                binding.verseTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font3)
                binding.chapterTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font3)
                fontStyle = "font3"
            }
            "font4" -> {
                binding.verseTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font4)
                binding.chapterTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font4)
                fontStyle = "font4"
            }

            "font5" -> {
                binding.verseTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font5)
                binding.chapterTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font5)
                fontStyle = "font5"
            }
            "font6" -> {
                binding.verseTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font6)
                binding.chapterTxt.typeface = ResourcesCompat.getFont(this@ImageEditorActivity, R.font.font6)
                fontStyle = "font6"
            }
        }
    }

    override fun onBrightnessChangedListener(value: Float) {
        // The value is a percentage: 60 gives an overlay alpha of 0.6.
        binding.imageBlackTransparencyView.alpha = value / 100
    }

    override fun onFontColorListener(color: String) {
        // parseColor accepts forms such as "#ffffff" and throws IllegalArgumentException for an
        // unknown string, before either view or fontColor is changed.
        binding.chapterTxt.setTextColor(Color.parseColor(color))
        binding.verseTxt.setTextColor(Color.parseColor(color))
        fontColor = color
    }

    override fun onFrameListener(frame: String) {
        // Stored before the when, so an unknown frame name is recorded even though the background
        // stays as it was.
        verseFrame = frame

        when(frame){
            "frame1" -> binding.verseContainer.setBackgroundResource(R.color.transparent)
            "frame2" -> binding.verseContainer.setBackgroundResource(R.drawable.txt_box_white)
            "frame3" -> binding.verseContainer.setBackgroundResource(R.drawable.txt_box_grey)
            "frame4" -> binding.verseContainer.setBackgroundResource(R.drawable.txt_box_green)
        }
    }


    /**
     * myAdView is assigned only in loadAdView; if that has not run yet, reading it throws and the
     * catch absorbs it, and likewise in onResume and onDestroy.
     */
    public override fun onPause() {
        try {
            myAdView.pause()
        }catch (e: Exception){
            e.toString()
        }
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        try {
            myAdView.resume()
        }catch (e: Exception){
            e.toString()
        }
    }

    /**
     * The ad view is destroyed before super.onDestroy, while the activity is still valid.
     */
    public override fun onDestroy() {
        try {
            myAdView.destroy()
        }catch (e: Exception){
            e.toString()
        }

        super.onDestroy()
    }
}
