package com.sydeza.paperboy.callbacks

/**
 * Callback that delivers a single integer value.
 */
interface IntCallback {
    /**
     * Delivers one Int value, with no error or status path.
     */
    fun onValue(value: Int)
}
