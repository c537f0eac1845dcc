/*
 * Subclassing TypeToken keeps the FullPage type available for Gson parsing of reader page data.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.FullPage

class ReaderDataTypeToken : TypeToken<FullPage>()
