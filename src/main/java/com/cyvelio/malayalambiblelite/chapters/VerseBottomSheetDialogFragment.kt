/*
 * Shows a bottom sheet of actions for one verse, which newInstance places in the arguments.
 * onActivityCreated reads the Verses and the "type" arguments, sets the favorite and highlight
 * icons from the verse's flags and wires each button. Favorite and highlight taps are handed to
 * updateFavorite and updateHighlight inside coroutines, and Open Chapter passes a chapter count
 * from PageViewModel to openChapter. Error reports flow from errorDialog through its field checks
 * into submitErrorMessage, which shows a progress dialog and sends the report through mAPIService.
 */
package com.cyvelio.malayalambiblelite.chapters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.database.Verses
import com.cyvelio.malayalambiblelite.databinding.VerseBottomSheetBinding
import com.cyvelio.malayalambiblelite.imageEditor.ImageEditorActivity
import com.cyvelio.malayalambiblelite.network.APIService
import com.cyvelio.malayalambiblelite.network.ApiUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

class VerseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    lateinit var binding: VerseBottomSheetBinding
    /**
     * Scoped to this fragment by ViewModelProvider(this), so it lives only as long as the sheet.
     */
    private lateinit var pageViewModel: PageViewModel

    /**
     * Assigned in onActivityCreated; submitErrorMessage depends on that having run first.
     */
    lateinit var mAPIService: APIService

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.verse_bottom_sheet, container, false)
        pageViewModel = ViewModelProvider(this).get(PageViewModel::class.java)
        binding.lifecycleOwner = this
        // Both lines clear the dialog window's background; for a fragment shown as a dialog, the
        // dialog already exists when onCreateView runs.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireArguments throws if no arguments were set, and a missing "verses" key makes the
        // cast to the non-null Verses fail.
        val verses = requireArguments().getSerializable("verses") as Verses
        mAPIService = ApiUtils.getAPIService()

        // For type "chapter", linearLayout5 is hidden but keeps its space, since INVISIBLE is used
        // rather than GONE; any other type shows it.
        if(requireArguments().getString("type")=="chapter")
            binding.linearLayout5.visibility = View.INVISIBLE
        else
            binding.linearLayout5.visibility = View.VISIBLE


        binding.titleTxt.text = "${verses.chapterName} ${verses.chapterNum} : ${verses.verseNum}"

        // Only the value 1 counts as set, so 0 or any other number shows the plain icon.
        if(verses.favorite != 1)
            Glide.with(this).load(R.drawable.ic_heart).into(binding.favoriteBtn)
        else
            Glide.with(this).load(R.drawable.ic_heart_red).into(binding.favoriteBtn)

        if(verses.highlight != 1)
            Glide.with(this).load(R.drawable.ic_highlight).into(binding.highlightBtn)
        else
            Glide.with(this).load(R.drawable.ic_highlighted).into(binding.highlightBtn)

        binding.favoriteBtn.setOnClickListener {
            // The coroutine runs on the fragment's lifecycleScope and is cancelled when the
            // fragment is destroyed.
            lifecycleScope.launch {
                updateFavorite(verses, this@VerseBottomSheetDialogFragment)
            }
        }

        binding.highlightBtn.setOnClickListener {
            lifecycleScope.launch {
                updateHighlight(verses, this@VerseBottomSheetDialogFragment)
            }

        }

        binding.copyBtn.setOnClickListener {
            var shareBody = verses.verse!!
            // Every match of the pattern in R.string.regex is removed from the verse text before
            // the reference is appended; with chapterName "X", chapterNum 3 and verseNum 16, the
            // text ends in "( X 3 : 16 )" followed by the app-name line and the short share URL.
            shareBody = shareBody.replace(binding.root.context.resources.getString(R.string.regex).toRegex(), "")
            shareBody = shareBody.trim()+"\n( ${verses.chapterName} ${verses.chapterNum} : ${verses.verseNum} )\n"
            shareBody += "\n Shared Via *${resources.getString(R.string.app_name)} App*\n${resources.getString(R.string.shortShareUrl)}"


            val clipboard: ClipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Verse", shareBody)

            // The same text is copied to the clipboard and offered in a share chooser, and the
            // sheet closes once the chooser has been started.
            clipboard.setPrimaryClip(clip)
            Toast.makeText(requireActivity(), "Copied to clipboard", Toast.LENGTH_SHORT).show()

            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            sharingIntent.type = "text/plain"
            startActivity(Intent.createChooser(sharingIntent, null))

            dialog!!.dismiss()
        }

        binding.createImgBtn.setOnClickListener {
            val intent = Intent(requireActivity(), ImageEditorActivity::class.java)
            // The verse goes to the editor as a Serializable extra under the same "verses" key
            // used in the arguments.
            intent.putExtra("verses", verses)
            startActivity(intent)
            dialog!!.dismiss()
        }

        binding.openChapterBtn.setOnClickListener {
            // The count is looked up by verse id, and openChapter runs whenever the LiveData
            // emits; the observer is tied to the view lifecycle.
            pageViewModel.getChapterCount(verses.id.toString()).observe(viewLifecycleOwner) {
                openChapter(this@VerseBottomSheetDialogFragment, verses, it)
            }
        }

        binding.reportErrorBtn.setOnClickListener {
            // The reference label ("name chapter : verse") is passed as verseId, not verses.id, so
            // the report carries that readable string.
            errorDialog("${verses.chapterName} ${verses.chapterNum} : ${verses.verseNum}")
        }


    }

    /**
     * The progress dialog cannot be closed by Back or an outside tap; submitErrorCallback receives
     * it together with all the form values.
     */
    fun submitErrorMessage(name: String, place: String, email: String, message: String, verseId: String){
        val progressDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        val progressDialog: AlertDialog = progressDialogBuilder.create()
        val inflater = requireActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_progress, null)
        progressDialog.setView(dialogView)
        progressDialog.setCancelable(false)
        progressDialog.show()
        progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // "ml_lite" and "error" are fixed arguments; enqueue returns at once and hands the result
        // to submitErrorCallback.
        mAPIService.submitMessage("ml_lite",name, place, email, message, "error", verseId)
            .enqueue(submitErrorCallback(progressDialog, this, name, place, email, message, verseId))
    }

    /**
     * Builds the contact form from dialog_contact; the verseId received here is the reference
     * label built in the click handler.
     */
    fun errorDialog(verseId: String){
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        val alertDialog: AlertDialog = alertDialogBuilder.create()
        val inflater = requireActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_contact, null)
        alertDialog.setView(dialogView)
        alertDialog.show()
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val userName: EditText = dialogView.findViewById(R.id.report_user_name)
        val userEmail: EditText = dialogView.findViewById(R.id.report_user_email)
        val userPlace: EditText = dialogView.findViewById(R.id.report_user_place)
        val request: EditText = dialogView.findViewById(R.id.report_txt)
        val nameHint = dialogView.findViewById<TextInputLayout>(R.id.report_user_name_hint)
        val emailHint = dialogView.findViewById<TextInputLayout>(R.id.report_user_email_hint)
        val placeHint = dialogView.findViewById<TextInputLayout>(R.id.report_user_place_hint)
        val msgHint = dialogView.findViewById<TextInputLayout>(R.id.message_hint)
        val btnSubmit: Button = dialogView.findViewById(R.id.submit_btn)
        val btnCancel: Button = dialogView.findViewById(R.id.cancel_btn)

        btnCancel.setOnClickListener { alertDialog.dismiss() }
        btnSubmit.setOnClickListener {
            // The checks run in order and only the first failing field gets an error: the name
            // needs at least one character and the email, place and message at least two, so name
            // "A" with email "a" flags the email.
            if (userName.text.toString().length == 0) nameHint.error =
                "Please enter your name" else if (userEmail.text.toString().length < 2) emailHint.error =
                "Please enter a valid email" else if (userPlace.text.toString().length < 2) placeHint.error =
                "Please enter a valid place" else if (request.text.toString().length < 2) msgHint.error =
                "Please enter a your request" else {
                // The form closes before submitting, and the progress dialog takes its place.
                alertDialog.dismiss()
                submitErrorMessage(userName.text.toString(), userPlace.text.toString(), userEmail.text.toString(), request.text.toString(), verseId)
            }
        }
    }

    companion object {
        /**
         * The verse and type are packed into the arguments so they survive fragment recreation;
         * passing type "chapter" hides linearLayout5.
         */
        @JvmStatic
        fun newInstance(verses: Verses, type: String) =
            VerseBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("verses", verses)
                    putString("type", type)
                }
            }
    }
}
