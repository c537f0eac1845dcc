/*
 * Subclassing TypeToken keeps List<PaperDetail> available at runtime, so Gson can parse paper
 * details.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.PaperDetail

class PaperDetailListTypeToken : TypeToken<List<PaperDetail>?>()
