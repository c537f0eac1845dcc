package com.sydeza.paperboy.callbacks

import com.sydeza.paperboy.model.ChannelItem

/**
 * Callback that is invoked when a ChannelItem is clicked.
 * - item: the clicked ChannelItem
 * - position: position of the clicked item
 */
interface ItemClickCallback {
    /**
     * Passes both the clicked item and its position, so no list lookup is needed.
     */
    fun onItemClick(item: ChannelItem, position: Int)
}
