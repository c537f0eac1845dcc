package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken

/**
 * Same HashMap<String?, Int?> target as StringIntMapTypeToken, for Gson.
 */
class StringIntMapTypeToken4 : TypeToken<HashMap<String?, Int?>?>()
