package com.sydeza.paperboy.callbacks

/**
 * Callback for index-based selections.
 */
interface IndexCallback {
    /**
     * Receives a bare Int index with no item attached.
     */
    fun onIndex(index: Int)
}
