/*
 * Subclassing TypeToken keeps HashMap<String?, Int?> available at runtime, so Gson can parse
 * string-to-int maps.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken

class StringIntMapTypeToken : TypeToken<HashMap<String?, Int?>?>()
