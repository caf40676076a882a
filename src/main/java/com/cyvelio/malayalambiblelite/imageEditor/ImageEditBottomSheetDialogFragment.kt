/*
 * Builds a bottom sheet whose controls depend on the "type" argument, and forwards each change
 * straight to the hosting activity through ImageEditListener. newInstance packs the current value
 * and the type into the arguments, and onCreateView reads both back. For sizes and transparency it
 * shows seek bars. For the font, the colour and the frame it fills a radio group. The sheet keeps
 * no state of its own: the activity applies every value it receives.
 */
package com.cyvelio.malayalambiblelite.imageEditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.cyvelio.malayalambiblelite.R
import com.cyvelio.malayalambiblelite.misc.choices
import com.cyvelio.malayalambiblelite.misc.follow
import com.cyvelio.malayalambiblelite.misc.fontNames
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Changes one thing of the verse image (type fontSize, brightness, fontStyle, color or frame), from its current value. */
class ImageEditBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_image_edit, container, false)
        // The cast throws ClassCastException if the host activity does not implement
        // ImageEditListener.
        val listener = requireActivity() as ImageEditListener
        // The "value" argument must be present. For the fontSize type it holds both sizes joined
        // by "#", so "18#20" puts the verse bar at 18 and the chapter bar at 20. A value without
        // "#" makes the destructuring below throw.
        val value = requireArguments().getString("value")!!
        val firstLabel = view.findViewById<TextView>(R.id.first_lbl)
        val firstBar = view.findViewById<SeekBar>(R.id.first_bar)
        val options = view.findViewById<RadioGroup>(R.id.options_grp)
        // A type that matches no branch leaves the inflated layout as it is.
        when (requireArguments().getString("type")) {
            "fontSize" -> {
                val (verseSize, chapterSize) = value.split("#")
                firstLabel.setText(R.string.verse_size)
                firstBar.follow(verseSize.toInt()) { listener.onVerseFontSizeChangedListener(it.toFloat()) }
                // The second label and bar are made visible only in this branch; follow makes the
                // bar visible itself.
                view.findViewById<View>(R.id.second_lbl).visibility = View.VISIBLE
                view.findViewById<SeekBar>(R.id.second_bar).follow(chapterSize.toInt()) { listener.onChapterFontSizeChangedListener(it.toFloat()) }
            }
            "brightness" -> {
                firstLabel.setText(R.string.transparency)
                firstBar.follow(value.toInt()) { listener.onBrightnessChangedListener(it.toFloat()) }
            }
            "fontStyle" -> options.choices(fontNames, value) { listener.onFontStyleChangedListener(it) }
            "color" -> options.choices(resources.getStringArray(R.array.fontColors), value) { listener.onFontColorListener(it) }
            "frame" -> options.choices(Array(4) { "frame${it + 1}" }, value) { listener.onFrameListener(it) }
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(value: String, type: String) = ImageEditBottomSheetDialogFragment().apply {
            arguments = Bundle().apply {
                putString("value", value)
                putString("type", type)
            }
        }
    }
}
