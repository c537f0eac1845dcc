/*
 * An AppCompatEditText with the two-argument inflation constructor and no behaviour of its own.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

class EditTextRobotoRegular(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs)
