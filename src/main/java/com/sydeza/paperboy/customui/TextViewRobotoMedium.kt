/*
 * Text view that sets its typeface from the medium font asset named in AppUtils. It loads a new
 * Typeface for each instance and skips this in the layout editor's edit mode.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.sydeza.paperboy.utils.AppUtils

class TextViewRobotoMedium(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        applyMediumFont()
    }

    private fun applyMediumFont() {
        if (!isInEditMode) {
            typeface = Typeface.createFromAsset(context.assets, AppUtils.fontMedium)
        }
    }
}
