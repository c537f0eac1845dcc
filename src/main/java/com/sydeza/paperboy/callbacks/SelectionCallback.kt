package com.sydeza.paperboy.callbacks

/**
 * Callback for selection events with position.
 */
interface SelectionCallback {
    /**
     * Reports only the selected position, not the item itself.
     */
    fun onSelected(position: Int)
}
