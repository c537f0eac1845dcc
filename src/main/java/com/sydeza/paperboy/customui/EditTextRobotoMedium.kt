/*
 * An AppCompatEditText that, during construction, loads a typeface from the app's assets at the
 * path AppUtils.getFontRegular() returns and applies it.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import com.sydeza.paperboy.utils.AppUtils

class EditTextRobotoMedium(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    private fun applyFont() {
        // Skipped when isInEditMode is true, so layout previews keep the default typeface.
        if (!isInEditMode) {
            val typeface = Typeface.createFromAsset(context.assets, AppUtils.getFontRegular())
            setTypeface(typeface)
        }
    }

    init {
        applyFont()
    }

}
