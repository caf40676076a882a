/*
 * Backs the verse sheet's actions: toggling a verse's favorite or highlight flag, opening its
 * chapter, and reporting how an error submission went. The toggles change the passed Verses in
 * place, save the whole row through the sheet's PageViewModel, then load the icon for the new
 * state with Glide. The submission callback closes the progress dialog and shows a toast, whether
 * the request succeeded, was refused or could not be sent.
 */
package com.cyvelio.malayalambiblelite.chapters

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.database.Verses
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Flips the verse's favorite between 1 and 0, saves it and shows the matching heart. */
suspend fun updateFavorite(verses: Verses, fragment: VerseBottomSheetDialogFragment) {
    // A null or 0 flag becomes 1, and 1 becomes 0.
    verses.favorite = if (verses.favorite == 1) 0 else 1
    // The suspend update finishes before the icon is loaded, so the icon matches the saved value.
    ViewModelProvider(fragment)[PageViewModel::class.java].updateVerse(verses)
    Glide.with(fragment).load(if (verses.favorite == 1) R.drawable.ic_heart_red else R.drawable.ic_heart)
        .into(fragment.binding.favoriteBtn)
}

/** Flips the verse's highlight between 1 and 0, saves it and shows the matching icon. */
suspend fun updateHighlight(verses: Verses, fragment: VerseBottomSheetDialogFragment) {
    verses.highlight = if (verses.highlight == 1) 0 else 1
    ViewModelProvider(fragment)[PageViewModel::class.java].updateVerse(verses)
    Glide.with(fragment).load(if (verses.highlight == 1) R.drawable.ic_highlighted else R.drawable.ic_highlight)
        .into(fragment.binding.highlightBtn)
}

/** Opens the verse's chapter; count is the number of chapters of its book. */
fun openChapter(fragment: VerseBottomSheetDialogFragment, verses: Verses, count: Int) {
    // verses.id is the book number, so the chapter screen opens that book at the verse's chapter.
    fragment.startActivity(
        ChaptersActivity.intent(fragment.requireActivity(), verses.id.toString(), verses.chapterNum.toString(), count.toString(), verses.chapterName)
    )
    fragment.dismiss()
}

fun submitErrorCallback(
    progressDialog: AlertDialog, fragment: VerseBottomSheetDialogFragment,
    name: String, place: String, email: String, message: String, verseId: String
) = object : Callback<String> {
    // A non-2xx response shows the same failure message as a network error.
    override fun onResponse(call: Call<String>, response: Response<String>) =
        done(if (response.isSuccessful) R.string.commentSuccessMsg else R.string.comment_failed_str)

    override fun onFailure(call: Call<String>, t: Throwable) = done(R.string.comment_failed_str)

    private fun done(message: Int) {
        progressDialog.dismiss()
        Toast.makeText(progressDialog.context, message, Toast.LENGTH_LONG).show()
    }
}
