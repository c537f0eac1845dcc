/*
 * Subclassing TypeToken keeps List<PaperPage> available at runtime, so Gson can parse reader
 * pages.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.PaperPage

class ReaderPageListTypeToken : TypeToken<List<PaperPage>?>()
