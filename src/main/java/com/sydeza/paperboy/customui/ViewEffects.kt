package com.sydeza.paperboy.customui

import android.view.MotionEvent
import android.view.View

/**
 * A press effect for views that act as buttons: the view dims while it is touched. The touch is
 * not consumed, so clicks still reach the view.
 */
object ViewEffects {
    fun attach(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }
}
