/*
 * Makes a linear RecyclerView layout fetch rows beyond the screen edge ahead of scrolling.
 */
package com.sydeza.paperboy.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class PreCachingLayoutManager : LinearLayoutManager {

    constructor(context: Context)
            : super(context) {
        appContext = context
    }

    companion object {
        private var defaultExtraSpace = 600
    }

    private val layoutScale = 5f
    private var extraSpace = -1
    private val appContext: Context

    // Extra pixels laid out beyond the visible area so that items are pre-cached
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        // extraSpace starts at -1 and is changed by nothing in this class, so this returns the
        // companion default of 600 pixels.
        return if (extraSpace > 0) {
            extraSpace
        } else {
            defaultExtraSpace
        }
    }
}
