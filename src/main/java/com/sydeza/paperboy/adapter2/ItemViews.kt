/*
 * Holds nullable, mutable references to the child views of one list row, so a caller can look them
 * up once and reuse them. It has no logic of its own. Every field starts null until a caller
 * assigns it, so readers must handle an unset view.
 */
package com.sydeza.paperboy.adapter2

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sydeza.paperboy.customui.CircularImageView
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.customui.TextViewRobotoRegular

class ItemViews {
    var paperLayout: RelativeLayout? = null
    var magazineLayout: RelativeLayout? = null
    var magazineThumb: ImageView? = null
    var paperThumb: CircularImageView? = null
    var magazineName: TextView? = null
    var gradientLayout: RelativeLayout? = null
    var paperName: TextView? = null
    var homeListLayout: LinearLayout? = null
    var optionButtonLayout: RelativeLayout? = null
    /**
     * The paid, discount and read labels are typed as the custom Roboto text view subclasses
     * rather than plain TextView.
     */
    var paidLabel: TextViewRobotoRegular? = null
    var paidDiscountLabel: TextViewRobotoRegular? = null
    var readLabel: TextViewRobotoRegular? = null
    var plusImage: ImageView? = null
    var optionText: TextViewRobotoMedium? = null
    var notificationIndicator: RelativeLayout? = null
}
