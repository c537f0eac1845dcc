package com.sydeza.paperboy.callbacks

import com.sydeza.paperboy.model.EditionData

/**
 * Callback to deliver a list of edition data.
 */
interface ListCallback {
    /**
     * Receives the whole EditionData list in one call.
     */
    fun onList(list: List<EditionData>)
}
