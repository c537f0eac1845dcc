/*
 * Fixes whether an AppBarLayout can be dragged: canDrag always returns the flag given to the
 * constructor.
 */
package com.sydeza.paperboy.activities

import android.support.design.widget.AppBarLayout

class FixedDragBehavior(private val draggable: Boolean) : AppBarLayout.Behavior.DragCallback() {

    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return draggable
    }
}
