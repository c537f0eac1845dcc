/*
 * Slides the last child sideways over the first child, between 0 and minus the first child's
 * width, either by finger through a ViewDragHelper or through open and close. frontLeft keeps the
 * front view's offset and is applied again after each layout, because FrameLayout's layout puts
 * the child back in its normal place. Every state change goes through setState, which tells the
 * listener only when the state differs. Animated moves report opening or closing first, and the
 * helper's idle callback later reports closed or opened.
 */
package com.sydeza.paperboy.customui

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A row whose front view (the last child) slides left to reveal the view behind it (the first
 * child, laid at the row's end). ViewBinderHelper keeps each row's state; DragStateChangeListener
 * hears every change of it.
 */
class SwipeRevealLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface DragStateChangeListener {
        fun onDragStateChanged(state: Int)
    }

    object State {
        fun closed() = 0
        fun opened() = 1
        fun closing() = 2
        fun opening() = 3
        fun dragging() = 4
    }

    var isInitialized = false
        private set
    private var lockDrag = false
    private var frontLeft = 0
    private var state = State.closed()
    private var listener: DragStateChangeListener? = null

    private val dragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        // Only the front view can be grabbed, and not while lockDrag is set.
        override fun tryCaptureView(child: View, pointerId: Int) = !lockDrag && child === front()

        override fun getViewHorizontalDragRange(child: View) = revealWidth()

        // Keeps the front view's left edge between -revealWidth() and 0, so it only slides left
        // and never past the back view's width.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = Math.max(-revealWidth(), Math.min(0, left))

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            frontLeft = left
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A leftward fling opens. With no horizontal speed the half-way point decides: with a
            // 200-pixel back view, a release at -120 opens and one at -80 closes. Any rightward
            // fling closes.
            if (xvel < 0 || (xvel == 0f && frontLeft < -revealWidth() / 2)) open(true) else close(true)
        }

        override fun onViewDragStateChanged(dragState: Int) {
            when (dragState) {
                ViewDragHelper.STATE_DRAGGING -> setState(State.dragging())
                // After a drag or a settle ends, the resting offset alone picks closed or opened.
                ViewDragHelper.STATE_IDLE -> setState(if (frontLeft == 0) State.closed() else State.opened())
            }
        }
    })

    fun initialize() {
        isInitialized = true
    }

    fun open(animate: Boolean) = moveTo(-revealWidth(), animate, State.opening(), State.opened())

    fun close(animate: Boolean) = moveTo(0, animate, State.closing(), State.closed())

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun setDragStateChangeListener(listener: DragStateChangeListener) {
        this.listener = listener
    }

    private fun moveTo(left: Int, animate: Boolean, moving: Int, done: Int) {
        val front = front() ?: return
        // When smoothSlideViewTo starts a slide, only the moving state is set here and
        // computeScroll drives the rest. Otherwise the view jumps at once and the final state is
        // set directly.
        if (animate && dragHelper.smoothSlideViewTo(front, left, front.top)) {
            setState(moving)
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            dragHelper.abort()
            // offsetLeftAndRight takes a change in position, so the current left is subtracted.
            front.offsetLeftAndRight(left - front.left)
            frontLeft = left
            setState(done)
        }
    }

    private fun setState(newState: Int) {
        if (state != newState) {
            state = newState
            listener?.onDragStateChanged(newState)
        }
    }

    private fun front(): View? = if (childCount > 0) getChildAt(childCount - 1) else null

    /**
     * Is 0 with fewer than two children, which shrinks the drag range and clamp to 0 so the front
     * view cannot move.
     */
    private fun revealWidth() = if (childCount > 1) getChildAt(0).width else 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        front()?.offsetLeftAndRight(frontLeft)
    }

    override fun computeScroll() {
        // Keeps frames coming while the helper is still settling a slide.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this view after the down event.
        return true
    }
}
