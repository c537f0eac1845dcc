/*
 * An ImageView that, once a crop type is set, sizes itself and builds its image matrix to scale
 * the drawable until it covers the view and crop the overflow. XML attributes fill cropType and
 * cropAlign at construction. setCropType switches scaleType to MATRIX, which the matrix built in
 * onMeasure needs in order to show. onMeasure takes the larger of the width-fit and height-fit
 * scales, limits the view size by layout params, maxWidth or maxHeight and the scaled image, then
 * shifts the image by the overflow as cropAlign asks. With no drawable, or with cropType -1, it
 * measures as a plain ImageView.
 */
package com.sydeza.paperboy.customui

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sydeza.paperboy.R

class JCropImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    /**
     * -1 leaves cropping off. Checked against CropLimits.maxValue, 0 fits the width only, 1 fits
     * both sides, and 2 or more fits the height only.
     */
    private var cropType = -1
    /**
     * Picks which part of the overflow stays visible. It is read only in onMeasure, so a change
     * shows at the next measure pass.
     */
    private var cropAlign = 0

    fun setCropType(cropType: Int) {
        this.cropType = cropType
        if (this.cropType > -1) {
            scaleType = ImageView.ScaleType.MATRIX
        }
    }

    fun setCropAlign(cropAlign: Int) {
        this.cropAlign = cropAlign
    }

    internal object CropLimits {
        val minValue = 0
        var maxValue = 1
        private val spare = 2
    }

    /**
     * Value 3 matches neither explicit case: it centers vertically but keeps the left edge
     * horizontally.
     */
    internal object Align {
        var left = 1
        var center = 2
        private val mixed = 3
        var right = 4
    }

    private fun readAttributes(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) {

        val a = context.obtainStyledAttributes(attrs, R.styleable.JCropImageView, defStyle, defStyleRes)

        // Indices 1 and 0 must follow the order of R.styleable.JCropImageView.
        cropType = a.getInt(1, cropType)
        cropAlign = a.getInt(0, cropAlign)

        a.recycle()

        // The assignment above skips the setter, so calling it here applies the MATRIX scale type
        // for a crop type set in XML.
        setCropType(cropType)
    }

    /**
     * Needed because the maxHeight and maxWidth getters used below exist from API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable

        if (d != null && cropType > -1) {
            val origW = d.intrinsicWidth
            val origH = d.intrinsicHeight

            var finalMeasuredWidth: Int = 0
            var finalMeasuredHeight: Int = 0

            // image height when scaled to the measured width, image width when scaled to the measured height
            var scaledHeight = 0
            var scaledWidth = 0

            var whescale = 0.0f
            var hwscale = 0.0f

            var scaleWidth: Float

            var scaleHeight: Float

            if (cropType <= CropLimits.maxValue) {
                finalMeasuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)

                // With WRAP_CONTENT and an image narrower than the spec, the width stays at the
                // intrinsic size, which gives a scale of 1.
                if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && origW < finalMeasuredWidth) {
                    finalMeasuredWidth = origW
                }

                whescale = finalMeasuredWidth / origW.toFloat()
                scaledHeight = (origH * whescale).toInt()
            }

            if (cropType >= CropLimits.maxValue) {
                finalMeasuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)

                if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && origH < finalMeasuredHeight) {
                    finalMeasuredHeight = origH
                }

                hwscale = finalMeasuredHeight / origH.toFloat()
                scaledWidth = (origW * hwscale).toInt()
            }

            var topMove = 0
            var leftMove = 0

            var finalW: Int
            var finalH: Int

            // The larger scale wins, so the image covers both sides; a scale that cropType left at
            // 0 never wins, and ties go to the else branch. Example: a 400x200 drawable with an
            // 800x600 spec gives whescale 2 and hwscale 3, so the image is scaled by 3 to
            // 1200x600.
            if (whescale > hwscale) {
                finalH = maxHeight
                run {
                    var h = layoutParams.height
                    // Only MATCH_PARENT (the spec size) or an exact size can lower the cap;
                    // WRAP_CONTENT (-2) is skipped, which leaves maxHeight as the cap.
                    if (h >= ViewGroup.LayoutParams.MATCH_PARENT) {
                        if (h == ViewGroup.LayoutParams.MATCH_PARENT) {
                            h = View.MeasureSpec.getSize(heightMeasureSpec)
                        }
                        if (h < finalH) {
                            finalH = h
                        }
                    }
                }

                // The height ends as the smallest of the cap and the scaled image height, so the
                // view is never taller than the image.
                if (scaledHeight <= finalH) {
                    finalH = scaledHeight
                }

                finalW = finalMeasuredWidth

                // finalH - scaledHeight is zero or negative, so the image moves up. Align 0 keeps
                // the top, 2 and above center it, and 1 moves the full overflow to show the
                // bottom. Adding 0.5 before toInt truncates toward zero, so an overflow of -200
                // gives -99.
                if (cropAlign >= Align.center) {
                    topMove = (0.5f * (finalH - scaledHeight).toFloat() + 0.5f).toInt()
                } else if (cropAlign == Align.left) {
                    topMove = (1.0f * (finalH - scaledHeight).toFloat() + 0.5f).toInt()
                }

                scaleWidth = whescale
                scaleHeight = whescale
            } else {
                finalW = maxWidth
                run {
                    var w = layoutParams.width
                    if (w >= ViewGroup.LayoutParams.MATCH_PARENT) {
                        if (w == ViewGroup.LayoutParams.MATCH_PARENT) {
                            w = View.MeasureSpec.getSize(widthMeasureSpec)
                        }
                        if (w < finalW) {
                            finalW = w
                        }
                    }
                }

                if (scaledWidth <= finalW) {
                    finalW = scaledWidth
                }

                finalH = finalMeasuredHeight

                // Align 0 to 2 center the image and 4 shows the right edge. Continuing the
                // example, the width is min(maxWidth, 800, 1200) = 800, and 0.5*(800-1200)+0.5 =
                // -199.5 truncates to -199.
                if (cropAlign <= Align.center) {
                    leftMove = (0.5f * (finalW - scaledWidth).toFloat() + 0.5f).toInt()
                } else if (cropAlign == Align.right) {
                    leftMove = (1.0f * (finalW - scaledWidth).toFloat() + 0.5f).toInt()
                }

                scaleWidth = hwscale
                scaleHeight = hwscale
            }

            val m = imageMatrix

            // The scale is set first and the translation is applied after it, so leftMove and
            // topMove count in view pixels, not drawable pixels.
            m.setScale(scaleWidth, scaleHeight)
            m.postTranslate(leftMove.toFloat(), topMove.toFloat())

            imageMatrix = m
            // For cropped images the size is set here directly, and super.onMeasure is never
            // called.
            setMeasuredDimension(finalW, finalH)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    init {
        readAttributes(context, attrs, 0, 0)
    }


}
