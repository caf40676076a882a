package com.cyvelio.malayalambiblelite.misc

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar

/** The six reading fonts, R.font.font1 to font6. */
val fontNames = Array(6) { "font${it + 1}" }

/** One radio button a value, the current one checked; onPick gets each value picked. */
fun RadioGroup.choices(values: Array<String>, current: String?, onPick: (String) -> Unit) {
    for (value in values) addView(RadioButton(context).apply { id = View.generateViewId(); text = value; isChecked = value == current })
    setOnCheckedChangeListener { group, checkedId -> onPick(values[group.indexOfChild(group.findViewById(checkedId))]) }
}

/** Shows the bar at value; onChange gets each new value. */
fun SeekBar.follow(value: Int, onChange: (Int) -> Unit) {
    visibility = View.VISIBLE
    progress = value
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}
