/*
 * Gson TypeToken for ArrayList<String>, keeping the element type that erasure would hide.
 */
package com.sydeza.paperboy.fragments

import com.google.gson.reflect.TypeToken

class StringListTypeToken internal constructor() : TypeToken<ArrayList<String>>() {}
