package com.sydeza.paperboy.callbacks

/**
 * A generic refreshable contract.
 */
interface Refreshable {
    /**
     * Takes no arguments, so any data to reload comes from the implementer.
     */
    fun refresh()
}
