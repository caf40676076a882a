/*
 * Shows one chapter's verses, each row a data-bound verse_list_item whose text styling comes from
 * the shared PageViewModel. Assigning the verses list replaces every row at once. Tapping a row
 * passes its verse to the click callback, and highlighted verses get the highlight background
 * colour. The fontStyle binding adapter maps a stored font key to a font resource for a text view.
 */
package com.cyvelio.malayalambiblelite.chapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.database.Verses
import com.cyvelio.malayalambiblelite.databinding.VerseListItemBinding

/** A chapter's verses, each styled by the verse_list_item binding from the settings row. */
class VersesListAdapter(
    private val pageViewModel: PageViewModel, private val owner: LifecycleOwner, private val onClick: (Verses) -> Unit
) : RecyclerView.Adapter<VersesListAdapter.VerseHolder>() {
    var verses: List<Verses> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws the whole list, since there is no diff between chapters.
            notifyDataSetChanged()
        }

    class VerseHolder(val binding: VerseListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = verses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerseHolder {
        val binding = VerseListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The view model and owner are set once per holder; only the verse changes on rebind.
        binding.viewmodel = pageViewModel
        binding.lifecycleOwner = owner
        return VerseHolder(binding)
    }

    override fun onBindViewHolder(holder: VerseHolder, position: Int) {
        val verse = verses[position]
        holder.binding.verse = verse
        // Binding at once keeps a recycled row from showing the previous verse's text for a frame.
        holder.binding.executePendingBindings()
        // Any value other than 1, null included, gets the plain page colour.
        holder.itemView.setBackgroundColor(
            ContextCompat.getColor(holder.itemView.context, if (verse.highlight == 1) R.color.highlight else R.color.page)
        )
        holder.itemView.setOnClickListener { onClick(verse) }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("fontStyle")
        fun setFontStyle(view: TextView, fontStyle: String?) {
            // A null or unknown key returns before touching the view, so it keeps whatever
            // typeface it already had, for example from a recycled row.
            val font = when (fontStyle) {
                "font1" -> R.font.font1
                "font2" -> R.font.font2
                "font3" -> R.font.font3
                "font4" -> R.font.font4
                "font5" -> R.font.font5
                "font6" -> R.font.font6
                else -> return
            }
            view.typeface = ResourcesCompat.getFont(view.context, font)
        }
    }
}
