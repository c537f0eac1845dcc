/*
 * Tracks the swipe state of SwipeRevealLayout rows by string id, so the state survives view
 * recycling and only one row stays open. bind() attaches a layout to an id and restores its
 * recorded state without animation. It also installs a listener that records each drag state
 * change. When not restoring, that listener closes every other row once more than one row counts
 * as open.
 */
package com.sydeza.paperboy.customui

import java.util.Collections

class ViewBinderHelper {

    @Volatile
    private var restoring = false
    private var openStatus: MutableMap<String, Int> = Collections.synchronizedMap(HashMap())
    private val swipeLayouts: MutableMap<String, SwipeRevealLayout> = Collections.synchronizedMap(HashMap<String, SwipeRevealLayout>())
    private val lockedIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    private val lock = Any()

    fun bind(swipeLayout: SwipeRevealLayout, id: String) {
        if (swipeLayout.isInitialized) {
            swipeLayout.requestLayout()
        }
        // A recycled view may still be registered under an old id. Removing it by value first
        // keeps one view from being tracked under two ids and being opened or closed for the wrong
        // row.
        swipeLayouts.values.remove(swipeLayout)
        swipeLayouts.put(id, swipeLayout)
        swipeLayout.initialize()


        // Set state change listener to swipe layout
        // If state changed, check for other open swipe layouts in list, and close them
        swipeLayout.setDragStateChangeListener(object : SwipeRevealLayout.DragStateChangeListener {
            override fun onDragStateChanged(state: Int) {

                openStatus.put(id, state)

                if (!restoring)
                    closeOthersLocked(id, swipeLayout)

            }
        })


        // If not tracked yet, mark as closed and close it;
        // otherwise open it unless it was closed, closing or dragging
        if (!openStatus.containsKey(id)) {
            openStatus.put(id, SwipeRevealLayout.State.closed())
            swipeLayout.close(false)

        } else {
            // Closed, closing and dragging states all restore as closed, since an interrupted drag
            // cannot resume. Opened or opening restore as open, so a row saved as opening comes
            // back fully open.
            val status = openStatus[id]

            if (status == SwipeRevealLayout.State.closed() || status == SwipeRevealLayout.State.closing()) {
                swipeLayout.close(false)
            } else if (status == SwipeRevealLayout.State.dragging()) {
                swipeLayout.close(false)
            } else {
                swipeLayout.open(false)
            }
        }

        // Lock state is keyed by id, not by view, so a recycled view picks up the lock of the row
        // it now shows.
        swipeLayout.setLockDrag(lockedIds.contains(id))
    }

    /**
     * Counts ids whose last recorded state is opened or opening. For example, a opened, b opening
     * and c closed give 2.
     */
    private fun countOpened(): Int {
        var count = 0

        for (state in openStatus.values) {
            if (state == SwipeRevealLayout.State.opened() || state == SwipeRevealLayout.State.opening()) {
                count++
            }
        }

        return count
    }

    /**
     * Acts only when two or more rows count as open. For example, if a is opened and b changes to
     * opening, the count is 2, so every id except b is marked closed and every other bound layout
     * animates closed.
     */
    private fun closeOthersLocked(id: String, changedLayout: SwipeRevealLayout) {
        synchronized(lock) {
            val count = countOpened()
            if (count > 1) {
                for (entry in openStatus.entries) {
                    if (entry.key != id) {
                        entry.setValue(SwipeRevealLayout.State.closed())
                    }
                }

                for (swipeLayout in swipeLayouts.values) {
                    if (swipeLayout !== changedLayout)
                        swipeLayout.close(true)
                }
            }
        }
    }



    companion object {

        private val BUNDLE_KEY = "ViewBinderHelper_Bundle_Map_Key"
    }
}
