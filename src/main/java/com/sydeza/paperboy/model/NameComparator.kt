/*
 * Orders channel items by name after lower-casing both sides, so "Abc" and "abc" compare equal.
 */
package com.sydeza.paperboy.model

internal object NameComparator : Comparator<ChannelItem> {
    override fun compare(object1: ChannelItem, object2: ChannelItem): Int {
        return compareByName(object1, object2)
    }

    private fun compareByName(channelItem1: ChannelItem, channelItem2: ChannelItem): Int {

        // A null name on either item throws from the non-null assertion.
        val s1 = channelItem1.name!!.toLowerCase()
        val s2 = channelItem2.name!!.toLowerCase()

        return s1.compareTo(s2)
    }
}
