package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.AdItem

/**
 * Same List<AdItem> target as AdItemListTypeToken, for Gson.
 */
class AdItemListTypeToken2 : TypeToken<List<AdItem>?>()
