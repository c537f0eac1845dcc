/*
 * Holds a bitmap with its width and height; all are nullable and unset until assigned.
 */
package com.sydeza.paperboy.model

import android.graphics.Bitmap

class ImageInfo {

    var bitmap: Bitmap? = null
    var width: Int? = null
    var height: Int? = null
}
