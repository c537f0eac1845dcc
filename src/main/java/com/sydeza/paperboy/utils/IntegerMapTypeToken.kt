/*
 * Captures the generic type HashMap<String, Int> so Gson can deserialize JSON into it.
 */
package com.sydeza.paperboy.utils

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class IntegerMapTypeToken : TypeToken<HashMap<String, Int>>()
