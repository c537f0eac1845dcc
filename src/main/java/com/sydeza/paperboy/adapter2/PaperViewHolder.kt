/*
 * Looks up a row's title text and selection radio button once, when the holder is built, so the
 * RecyclerView adapter can bind them without repeated lookups.
 */
package com.sydeza.paperboy.adapter2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.sydeza.paperboy.R

class PaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView = itemView.findViewById(R.id.tvPaperTitle) as TextView
    val radioButton = itemView.findViewById(R.id.rbSelectionRadio) as RadioButton
}
