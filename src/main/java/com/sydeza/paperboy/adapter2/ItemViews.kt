package com.sydeza.paperboy.adapter2

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sydeza.paperboy.customui.CircularImageView
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.customui.TextViewRobotoRegular

/**
 * Holds one row's views; every field starts null and stays null until a caller assigns it, so
 * readers must handle null.
 */
class ItemViews {
    var container: RelativeLayout? = null
    var contentLayout: RelativeLayout? = null
    var icon: ImageView? = null
    var avatar: CircularImageView? = null
    var subtitle: TextView? = null
    var actionLayout: RelativeLayout? = null
    var title: TextView? = null
    var buttonBar: LinearLayout? = null
    var selectionLayout: RelativeLayout? = null
    var verifiedText: TextViewRobotoRegular? = null
    var verifyText: TextViewRobotoRegular? = null
    var cancelText: TextViewRobotoRegular? = null
    var checkIcon: ImageView? = null
    var priceText: TextViewRobotoMedium? = null
    var footerLayout: RelativeLayout? = null
}
