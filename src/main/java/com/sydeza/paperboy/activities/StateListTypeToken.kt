/*
 * Subclassing TypeToken keeps ArrayList<State?>? at runtime, so Gson can parse JSON into that
 * typed list.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.State

import java.util.ArrayList

class StateListTypeToken internal constructor() : TypeToken<ArrayList<State?>?>()
