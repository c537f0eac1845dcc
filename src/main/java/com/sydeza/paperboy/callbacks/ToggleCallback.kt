package com.sydeza.paperboy.callbacks

/**
 * Callback for enabled/disabled toggles.
 */
interface ToggleCallback {
    /**
     * Enabled and disabled are reported through separate methods, each with a flag.
     */
    fun onEnabled(enabled: Boolean)
    fun onDisabled(disabled: Boolean)
}
