/*
 * Captures ArrayList<ChannelItem> as a Gson TypeToken, keeping the element type that erasure
 * hides.
 */
package com.sydeza.paperboy.fragments

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.ChannelItem

class MagazineListTypeToken internal constructor() : TypeToken<ArrayList<ChannelItem>>() {
}
