/*
 * Orders channel items by the upper-cased toString of their languageStg, comparing the text
 * case-insensitively.
 */
package com.sydeza.paperboy.model

internal object LanguageComparator : Comparator<ChannelItem> {
    override fun compare(object1: ChannelItem, object2: ChannelItem): Int {
        return compareByLanguage(object1, object2)
    }

    private fun compareByLanguage(channelItem1: ChannelItem, channelItem2: ChannelItem): Int {

        // The compared text is the whole wrapper, so a null language becomes
        // "LANGUAGESTRING(LANGUAGE=NULL)" and sorts as those letters.
        val s1 = channelItem1.languageStg.toString().toUpperCase()
        val s2 = channelItem2.languageStg.toString().toUpperCase()

        return s1.compareTo(s2)
    }
}
