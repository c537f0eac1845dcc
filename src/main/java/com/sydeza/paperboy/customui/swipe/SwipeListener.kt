/*
 * Callbacks for a finished swipe and for ongoing swipe progress.
 */
package com.sydeza.paperboy.customui.swipe

interface SwipeListener {
    fun onSwipeComplete()

    fun onSwipeProgress(progress: Float)
}
