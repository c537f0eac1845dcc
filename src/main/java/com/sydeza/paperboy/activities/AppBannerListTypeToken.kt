/*
 * Subclassing TypeToken keeps List<AppBanner> available at runtime, so Gson can parse banner
 * lists.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.AppBanner

class AppBannerListTypeToken : TypeToken<List<AppBanner>?>()
