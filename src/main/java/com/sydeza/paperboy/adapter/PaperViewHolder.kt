package com.sydeza.paperboy.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.sydeza.paperboy.R

/** A page row whose image Glide loads: its progress bar, the page's frame and the stand-in view. */
class PaperViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val progressBar: View? = view.findViewById(R.id.progressBar)
    val pdfParent: View? = view.findViewById(R.id.pdfParent)
    val includeView: View? = view.findViewById(R.id.includeView)
}
