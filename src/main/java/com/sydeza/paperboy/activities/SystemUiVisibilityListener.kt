package com.sydeza.paperboy.activities

import android.view.View

/**
 * Reapplies the given system UI flags to the decor view whenever the
 * fullscreen flag has been cleared.
 */
class SystemUiVisibilityListener(private val decorView: View, private val systemUiVisibility: Int) : View.OnSystemUiVisibilityChangeListener {

    /**
     * Only a change that clears FULLSCREEN triggers a reset; every other visibility change is left
     * alone.
     */
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            decorView.systemUiVisibility = this@SystemUiVisibilityListener.systemUiVisibility
        }
    }
}
