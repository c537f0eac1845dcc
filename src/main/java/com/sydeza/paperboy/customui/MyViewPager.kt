/*
 * A ViewPager whose swiping can be turned off from XML. swipeEnabled is read once at construction;
 * when it is false, both touch hooks return false, so the pager neither intercepts nor handles
 * drags, and only setCurrentItem can change pages.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import com.sydeza.paperboy.R

class MyViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var swipeEnabled: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MyViewPager)
        try {
            // Index 0 is the first attribute of R.styleable.MyViewPager. If the attribute is
            // absent, swiping stays on, and the finally block recycles the TypedArray even if
            // reading it throws.
            swipeEnabled = a.getBoolean(0, true)
        } finally {
            a.recycle()
        }

    }

    override fun onInterceptTouchEvent(interceptTouchEvent: MotionEvent): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(interceptTouchEvent) else false
    }

    override fun onTouchEvent(touchEvent: MotionEvent): Boolean {
        return if (swipeEnabled) super.onTouchEvent(touchEvent) else false
    }

}
