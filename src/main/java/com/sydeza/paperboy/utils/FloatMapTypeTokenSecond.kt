package com.sydeza.paperboy.utils

import com.google.gson.reflect.TypeToken

import java.util.HashMap

/**
 * Subclass keeps HashMap<String, Float> at runtime for Gson deserialization.
 */
internal class FloatMapTypeTokenSecond : TypeToken<HashMap<String, Float>>()
