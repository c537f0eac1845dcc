/*
 * A LinearLayoutManager built only through the four-argument XML-style constructor, whose
 * canScrollVertically just returns the base class answer, so scrolling behaves as in
 * LinearLayoutManager.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

class CustomLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically()
    }
}
