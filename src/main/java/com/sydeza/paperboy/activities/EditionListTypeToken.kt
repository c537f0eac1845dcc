/*
 * Gives Gson the list-of-PaperDetail type, which generic erasure would otherwise lose, for parsing
 * JSON arrays.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.PaperDetail

import java.util.ArrayList

class EditionListTypeToken internal constructor() : TypeToken<ArrayList<PaperDetail?>?>()
