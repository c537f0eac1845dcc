/*
 * Holds an id, a display label and a string sort key, and orders items by that key; selection can
 * only be turned on.
 */
package com.sydeza.paperboy.utils

class SortableItem: Comparable<Any> {

    var id: String? = null
        private set
    var isSelected: Boolean = false
        private set
    var label: String? = null
        private set
    var sortKey: String? = null
        private set

    constructor(id: String?, label: String?, sortKey: String?) {
        this.id = id
        this.label = label
        this.sortKey = sortKey
        this.isSelected = false
    }

    override fun compareTo(obj: Any): Int {
        val item = obj as SortableItem
        // Keys compare case-sensitively, so "B" sorts before "a"; a non-SortableItem argument
        // throws ClassCastException, and a null key, as left by the name-only constructor, throws
        // NullPointerException.
        return this.sortKey!!.compareTo(item.sortKey!!)
    }

    constructor(name: String) {
        this.label = name
        this.isSelected = false
    }

    fun select() {
        this.isSelected = true
    }

}
