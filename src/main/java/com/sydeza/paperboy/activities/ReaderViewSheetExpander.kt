package com.sydeza.paperboy.activities

import android.support.design.widget.BottomSheetBehavior
import android.view.View

//This is to expand the bottom sheet when it is dragged
class ReaderViewSheetExpander(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }

    /**
     * The first drag event turns into a jump to fully expanded, and slide offsets are ignored.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
