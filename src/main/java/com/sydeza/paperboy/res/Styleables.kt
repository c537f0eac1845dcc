package com.sydeza.paperboy.res

import com.sydeza.paperboy.R

/**
 * Holds the attribute array (R.styleable) that StrikeThruTextView reads, declared in
 * res/values/attrs.xml.
 */
object Styleables {
    /** 0: strikeColor (colour). */
    val StrikeThruTextView: IntArray = R.styleable.StrikeThruTextView
}
