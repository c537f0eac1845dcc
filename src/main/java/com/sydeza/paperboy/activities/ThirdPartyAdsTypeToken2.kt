package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.ThirdPartyAds

/**
 * Same ThirdPartyAds target as ThirdPartyAdsTypeToken, for Gson.
 */
class ThirdPartyAdsTypeToken2 : TypeToken<ThirdPartyAds?>()
