/*
 * A Glide request listener that swaps a loading state for content. On success it hides the
 * holder's progress bar, shows pdfParent and removes includeView. On failure it only logs, so the
 * progress bar stays on screen.
 */
package com.sydeza.paperboy.adapter

import android.util.Log
import android.view.View

import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ProgressHideListener(val holder: PaperViewHolder) : RequestListener<String, GlideDrawable> {
    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
        Log.d("source method: ", "On Exception")

        return false
    }

    override fun onResourceReady(resource: GlideDrawable?, model: String, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        // INVISIBLE keeps the progress bar's space in the layout, while GONE removes includeView
        // from it entirely; returning false still lets Glide set the image.
        holder.progressBar?.visibility = View.INVISIBLE
        holder.pdfParent?.visibility = View.VISIBLE

        holder.includeView?.visibility = View.GONE

        return false
    }
}
