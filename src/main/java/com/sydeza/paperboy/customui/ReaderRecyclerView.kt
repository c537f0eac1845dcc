/*
 * A RecyclerView that overrides fling but passes both velocities to the base class, multiplying
 * the vertical one by 1, so fling speed stays the same.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class ReaderRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    internal lateinit var context: Context

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(velocityX, velocityY * 1)
    }

}
