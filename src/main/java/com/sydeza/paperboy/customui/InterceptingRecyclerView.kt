/*
 * A RecyclerView that returns false from both touch hooks, so it never intercepts its children's
 * touches and never consumes a touch sequence itself.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class InterceptingRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }

}
