package com.sydeza.paperboy.callbacks

/**
 * Callback receiving an error message.
 */
interface ErrorCallback {
    /**
     * Receives only a message string, with no status code.
     */
    fun onError(message: String)
}
