/*
 * Subclassing TypeToken keeps the nullable ThirdPartyAds type available for Gson parsing.
 */
package com.sydeza.paperboy.activities

import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.model.ThirdPartyAds

class ThirdPartyAdsTypeToken : TypeToken<ThirdPartyAds?>()
