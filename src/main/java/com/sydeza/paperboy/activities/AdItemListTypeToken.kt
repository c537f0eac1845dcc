/*
 * Subclassing TypeToken keeps List<AdItem> available at runtime, so Gson can parse ad item lists.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.AdItem

class AdItemListTypeToken : TypeToken<List<AdItem>?>()
