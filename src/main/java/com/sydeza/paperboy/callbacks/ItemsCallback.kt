package com.sydeza.paperboy.callbacks

import com.sydeza.paperboy.model.GrabonEntity

/**
 * Callback to deliver GrabonEntity items.
 */
interface ItemsCallback {
    /**
     * Receives one GrabonEntity, not a list of them.
     */
    fun onItems(items: GrabonEntity)
}
