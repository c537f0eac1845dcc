/*
 * Captures the generic type ArrayList<String> so Gson can read the stored shortcut-name list.
 */
package com.sydeza.paperboy.utils

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class StringListTypeToken : TypeToken<ArrayList<String>>()
