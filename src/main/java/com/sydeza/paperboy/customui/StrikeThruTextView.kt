/*
 * Draws a horizontal stroke across the full width at half the view's height, on top of the normal
 * text. The stroke color comes from the first attribute of the view's styleable, defaults to a red
 * color resource, and can be changed at runtime.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.sydeza.paperboy.R

/**
 * Text view with a horizontal line drawn through its vertical middle.
 */

class StrikeThruTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private var strokePaint: Paint? = null

    /**
     * Setting the color rebuilds the paint and invalidates the view, so the next onDraw uses the
     * new color.
     */
    var mColor = resources.getColor(R.color.snackBgRed)
        set(value) {
            field = value
            initPaint()
            invalidate()
        }

    protected var thickness = 4

    init {
        applyAttributes(context, attrs)
        initPaint()
    }

    private fun initPaint() {
        strokePaint = Paint()
        strokePaint?.color = mColor
        strokePaint?.strokeWidth = thickness.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = Rect()
        getPaint().getTextBounds(text.toString(), 0, text.length, r)
        // Integer division picks the row: a height of 45 puts the line at y 22.
        canvas.drawLine(0f, (height / 2).toFloat(), width.toFloat(), (height / 2).toFloat(), strokePaint)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val a = context.theme
                .obtainStyledAttributes(attrs, R.styleable.StrikeThruTextView, 0, 0)
        try {
            // Index 0 is the first attribute of the StrikeThruTextView styleable, and a missing
            // value keeps the default. Assigning through the setter also builds the paint, using
            // the thickness already set to 4.
            mColor = a.getInt(0, mColor)
        } finally {
            a.recycle()
        }
    }

}
