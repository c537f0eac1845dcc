package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.FullPage

/**
 * Same target type as ReaderDataTypeToken: FullPage for Gson.
 */
class ReaderDataTypeToken2 : TypeToken<FullPage>()
