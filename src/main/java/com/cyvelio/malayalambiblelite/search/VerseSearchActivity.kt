/*
 * Searches the verses each time the button is pressed and lists the results as plain text lines.
 * Tapping a line opens the verse sheet for that verse. results holds the latest search's LiveData
 * so its observer can be dropped before the next search. found holds the list behind the adapter,
 * so a tapped position maps back to a Verses row.
 */
package com.cyvelio.malayalambiblelite.search

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.chapters.PageViewModel
import com.cyvelio.malayalambiblelite.chapters.VerseBottomSheetDialogFragment
import com.cyvelio.malayalambiblelite.database.Verses

/** Lists the verses whose text holds the query, each with its reference. */
class VerseSearchActivity : AppCompatActivity() {
    private var results: LiveData<List<Verses>>? = null
    private var found: List<Verses> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val pageViewModel = ViewModelProvider(this)[PageViewModel::class.java]
        val query = findViewById<EditText>(R.id.search_txt)
        val list = findViewById<ListView>(R.id.result_list)
        // Every match of this string resource is removed from a verse's text before the verse is
        // listed.
        val regex = getString(R.string.regex).toRegex()
        findViewById<Button>(R.id.search_btn).setOnClickListener {
            val text = query.text.toString().trim()
            // A query of only spaces trims to empty, shows a toast and starts no search.
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.empty_search, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Without this, the observer of an earlier search could still replace the list and
            // found after a newer query has been shown.
            results?.removeObservers(this)
            results = pageViewModel.search(text).also {
                it.observe(this) { verses ->
                    found = verses
                    // verse must not be null. Each line is the cleaned text, a newline, then name,
                    // chapter and verse number, for example "...\nഉല്പത്തി 1 : 1".
                    list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, verses.map { v ->
                        "${v.verse!!.replace(regex, "").trim()}\n${v.chapterName} ${v.chapterNum} : ${v.verseNum}"
                    })
                }
            }
        }
        // Before any search, found is empty, but the list then has no rows to click.
        list.setOnItemClickListener { _, _, position, _ ->
            VerseBottomSheetDialogFragment.newInstance(found[position], "search").show(supportFragmentManager, "verse")
        }
    }
}
