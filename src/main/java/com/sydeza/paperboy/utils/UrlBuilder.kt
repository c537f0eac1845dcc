/*
 * Builds request URLs by joining ApiUrls base strings with query text. Most builders add their
 * parameters only when the id argument is non-null and otherwise return the bare base string. Only
 * the search builder encodes its input; every other value is inserted as given. The stringBuilder
 * field is replaced on each buildLanguageUrl call, so no content carries over between calls.
 */
package com.sydeza.paperboy.utils

import android.content.Context
import android.net.Uri
import com.sydeza.paperboy.api.ApiUrls
import org.json.JSONArray
import org.json.JSONException

class UrlBuilder(private val mContext: Context) {

    private lateinit var stringBuilder: StringBuilder

    fun buildQueryUrl( charSequence :CharSequence) : String{
        // Uri.encode percent-encodes the text, so "times of india" becomes str=times%20of%20india.
        return ApiUrls.searchUrl + StringBuilder().append("str=").append(Uri.encode(charSequence.toString()))
    }

    fun buildLatLngUrl(lat :String ,lng : String) : String{
        // Latitude and longitude go in raw; "12.9" and "77.6" give latlng=12.9,77.6&sensor=true,
        // with mapsKeyParam appended directly and no separator added here.
        return ApiUrls.geocodeUrl + "latlng=" + lat +
               "," + lng + "&sensor=true" + ApiUrls.mapsKeyParam
    }

    fun buildStateUrl(stateId : String?,pageNo:Int) : String{
        val sb = StringBuilder()
        sb.append(ApiUrls.paperUrl)
        // For stateId "5" and pageNo 2 the result is paperUrl followed by
        // ?type=state_id&page_no=2&limit=1000&paper_type=all&state_id=5; a null stateId returns
        // paperUrl alone.
        if (stateId != null) {
            sb.append("?type=state_id")
            sb.append("&page_no="+pageNo)
            sb.append("&limit=1000")
            sb.append("&paper_type=all")
            sb.append("&state_id=" + stateId)

        }
        return sb.toString()
    }

    fun buildPaperUrl(id : String?) : String{
        val sb = StringBuilder()
        sb.append(ApiUrls.newsPaperUrl)
        if (id != null) {
            // No "?" is added before id, unlike buildStateUrl, so the text follows newsPaperUrl
            // directly.
            sb.append("id=" + id)
            sb.append("&s_page=all&lim=all")

        }
        return sb.toString()
    }

    fun buildAdsUrl(id : String?) : String{
        val sb = StringBuilder()
        sb.append(ApiUrls.productsUrl)
        if (id != null) {
            // The id becomes a path segment: "42" gives productsUrl followed by 42/ads.
            sb.append(id)
            sb.append("/ads")
        }
        return sb.toString()
    }

    fun buildLanguageUrl(language : String?) : String{
        stringBuilder = StringBuilder()
        stringBuilder.append(ApiUrls.paperUrl)
        // There is no null check, so a null language is inserted as the text "null".
        stringBuilder.append("?language=$language")
        stringBuilder.append("&type=language")
        return stringBuilder.toString()
    }

    fun buildDetailUrl(id :String?) : String{
        val sb = StringBuilder()
        sb.append(ApiUrls.newsPaperPreviewUrl)
        if (id != null) {
            sb.append("id=" + id)

        }
        return sb.toString()
    }

    fun buildPaperDateUrl(type : String?,id: String?,paperDate:String?) : String{
        val sb = StringBuilder()
        sb.append(ApiUrls.archiveNewsPaperUrl)
        // Only id is checked; a null type or paperDate is inserted as the text "null".
        if (id != null) {
            sb.append("type=" + type)
            sb.append("&id=" + id + "&s_page=all&lim=all&")
            sb.append("&paper_date=" + paperDate)

        }
        return sb.toString()
    }

    @Throws(JSONException::class)
    fun buildOfferFilterUrl(offersArr : JSONArray?) : String{
        // A null or empty array gives "" rather than the base URL, and getInt throws JSONException
        // for an entry that is not an integer.
        if (offersArr != null && offersArr.length() > 0) {
            val sb = StringBuilder()
            sb.append(ApiUrls.hasOffersUrl)
            sb.append(AppConstants.OfferFilterKeys.getApiKeyName() + "=")
            sb.append(AppConstants.OfferFilterKeys.getApiKeyValue() + "&")
            sb.append(AppConstants.OfferFilterKeys.getTargetKey() + "=")
            sb.append(AppConstants.OfferFilterKeys.getOfferFileKey() + "&")
            sb.append(AppConstants.OfferFilterKeys.getFindAllMethod() + "&limit=50&")
            val jArrayLen = offersArr.length()
            for (index in 0 until jArrayLen) {
                // Each offer id adds its own repeated key, so [3, 7] gives
                // filters[offer_id][]=3&filters[offer_id][]=7&.
                sb.append("filters[offer_id][]=" + offersArr.getInt(index) + "&")
            }
            // Ends with a width range of 250 to 1000 and the image banner type, with no trailing
            // "&".
            sb.append(AppConstants.OfferFilterKeys.getFiltersKey() + "[").append(AppConstants.OfferFilterKeys.getWidthKey() + "]")
                .append("[" + AppConstants.OfferFilterKeys.getGreaterThanOrEqualOperator() + "]=250&filters[width][LESS_THAN_OR_EQUAL_TO]=1000&")
                .append(AppConstants.OfferFilterKeys.getFiltersKey() + "[").append(AppConstants.OfferFilterKeys.getTypeKey() + "]")
                .append("=" + AppConstants.OfferFilterKeys.getImageBannerType())
            return sb.toString()
        } else {
            return ""
        }
    }
}
