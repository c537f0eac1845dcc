/*
 * Pairs a list of channel items with the page number they belong to.
 */
package com.sydeza.paperboy.model

class ChannelPage(
    val channelList: List<ChannelItem>,
    val pageNo: Int
)
