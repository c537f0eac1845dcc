package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.PaperPage

/**
 * Same target type as ReaderPageListTypeToken: List<PaperPage> for Gson.
 */
class ReaderPageListTypeToken2 : TypeToken<List<PaperPage>?>()
