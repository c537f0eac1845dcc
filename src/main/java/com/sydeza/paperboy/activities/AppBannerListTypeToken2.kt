package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.AppBanner

/**
 * Same List<AppBanner> target as AppBannerListTypeToken, for Gson.
 */
class AppBannerListTypeToken2 : TypeToken<List<AppBanner>?>()
