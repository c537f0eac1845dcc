/*
 * Subclassing TypeToken keeps ArrayList<String> available at runtime, so Gson can parse string
 * lists.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<ArrayList<String>?>()
