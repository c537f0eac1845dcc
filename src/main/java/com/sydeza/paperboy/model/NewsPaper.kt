/*
 * Describes a newspaper parsed by Gson from name, image_url, type, paper_paid and paper_id.
 * Strings default to empty and paperPaid to false, and all setters are private.
 */
package com.sydeza.paperboy.model

import com.google.gson.annotations.SerializedName

class NewsPaper {
    @SerializedName("name")
    var name:String?=""
        private set
    @SerializedName("image_url")
    var imageUrl:String?=""
        private set
    @SerializedName("type")
    var type:String?=""
        private set
    @SerializedName("paper_paid")
    var paperPaid:Boolean?=false
        private set
    @SerializedName("paper_id")
    var paperId:String?=""
        private set

}
