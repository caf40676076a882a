/*
 * Lists the book names of one testament and, on a tap, looks up how many chapters that book has
 * before opening it at chapter 1. The book number comes from the row's position plus the
 * testament's offset, so the names must be in canon order. The chapter count is read once from the
 * database's LiveData query, in the lifecycle scope of the tapped view's owner.
 */
package com.cyvelio.malayalambiblelite.chapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.asFlow
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyvelio.malayalambiblelite.database.BibleDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The book names of one testament: "0" holds books 1 to 39, "1" books 40 to 66. */
class BooksListAdapter(val testament: String, names: List<String>) :
    ListAdapter<String, BooksListAdapter.BookHolder>(object : DiffUtil.ItemCallback<String>() {
        /**
         * Names double as identity, so two books with the same name would be diffed as one item.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }) {

    class BookHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BookHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val name = getItem(position)
        /**
         * Testament "0" at position 38 gives "39"; any other testament at position 0 gives "40".
         */
        val bookId = (position + if (testament == "0") 1 else 40).toString()
        holder.name.text = name
        holder.name.setOnClickListener { view ->
            view.findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
                // asFlow().first() suspends until the query emits once, then stops collecting.
                val count = BibleDatabase.getDatabase(view.context).bibleDao().getChapterCount(bookId).asFlow().first()
                view.context.startActivity(ChaptersActivity.intent(view.context, bookId, "1", count.toString(), name))
            }
        }
    }
}
