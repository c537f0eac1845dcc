package com.sydeza.paperboy.callbacks

/**
 * Callback to deliver generic objects with a status code.
 */
interface ObjectCallback {
    /**
     * The object is typed Any, so receivers must check or cast it.
     */
    fun onObject(obj: Any?, statusCode: Int)
}
