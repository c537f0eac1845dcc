/*
 * Reapplies the stored uiVisibility flags to the decor view whenever a visibility change arrives
 * with the fullscreen flag cleared.
 */
package com.sydeza.paperboy.activities

import android.view.View

class ReaderViewSystemUiListener(private val decorView: View, private val uiVisibility: Int) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.systemUiVisibility = uiVisibility
        }
    }
}
