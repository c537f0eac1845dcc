package com.sydeza.paperboy

/**
 * Holds the attribute arrays (R.styleable) that the custom views read. The attributes are declared
 * in res/values/attrs.xml; each view reads them by index.
 */
object NotificationDispatcher {

    object Styleables {
        /** 0: swipeEnabled (boolean). */
        val MyViewPager: IntArray = R.styleable.MyViewPager
        /** 0: cropAlign, 1: cropType (ints). */
        val JCropImageView: IntArray = R.styleable.JCropImageView
    }
}
