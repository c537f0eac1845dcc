package com.sydeza.paperboy.customui

import android.view.MotionEvent
import android.view.View

/**
 * A press effect: the view dims while it is touched. The touch still goes on to the view's own
 * click handling.
 */
object ViewEffects {

    fun attach(view: View) {
        view.setOnTouchListener { touched, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> touched.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touched.alpha = 1f
            }
            false
        }
    }
}
